package LorbeNo;

/**
 * A cipher preset whose parameters and variant are fixed in the constructor.
 */
class DefaultCipherSettings extends BaseCipher {

	public DefaultCipherSettings(){

		// Fixed parameters for this cipher variant
		configure(32, 4, false);
		variant = 3;

	}
}
