package LorbeNo;

public class DefaultRequestContext extends BaseContext 
{

  /**
   * Creates an instance without a context.
   */
  public DefaultRequestContext() 
  {
      // Passes a null context on to the base class.
      this(null);
  }

  /**
   * Creates an instance for the given context.
   *
   * @param context the context passed to the base class
   */
  public DefaultRequestContext(Context context) 
  {
    super(context);
  }

}
