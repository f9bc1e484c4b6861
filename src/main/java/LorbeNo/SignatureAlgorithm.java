/*
 * Overrides selectAlgorithm to route by option. If the options are not default and name
 * UseCryptoAPI or UseInternalSecurityAPI, the helper's sign runs and the base result is still
 * returned. If any listed option is named, the helper's result is returned. Otherwise the base
 * class decides. The helper gets the same key and data as the base.
 */
package LorbeNo;

/** Chooses between the base implementation and a helper depending on the given options. */
public class SignatureAlgorithm extends BaseAlgorithm {

  /** Helper used for the option-specific cases */
  SignatureHelper signer;


  public SignatureAlgorithm(Object platformKey, Object data) 
  {
    super(platformKey, data);
    signer = new SignatureHelper(platformKey, data);
  }
  public void setAlgorithm(String algorithm) {
      signer.setAlgorithm(algorithm);
  }
  @Override
  protected String selectAlgorithm(AlgorithmOptions options) throws CryptoException {
    // This branch must come before the next one, which also matches both API options and would
    // otherwise return the helper's result for these cases.
    if (!options.isDefault() && (options.hasOption("UseCryptoAPI") || options.hasOption("UseInternalSecurityAPI"))) {
        signer.sign(options);
        return super.selectAlgorithm(options);
    } else if (options.hasOption("UseCryptoAPI") || options.hasOption("UseInternalSecurityAPI") ||
        options.hasOption("UsePSS") || options.hasOption("UseOAEP") || options.hasOption("RequirePSS") || 
        options.hasOption("RequireOAEP") || options.hasOption("OAEPRSAHashAlgorithm") || options.hasOption("OAEPMGF1HashAlgorithm") ||
        options.hasOption("OAEPParams") || options.hasOption("NormalizeMIC")) {
        return signer.sign(options);
    } else {
      return super.selectAlgorithm(options);
    }
  }

}
