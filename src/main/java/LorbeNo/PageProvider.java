package LorbeNo;

/**
 * How a row context pages through a table, as its "pageprovider" object.
 */
public interface PageProvider
{
}
