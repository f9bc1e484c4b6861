/*
 * Declares a package-private subclass of BaseKeyExchange with no members.
 */
package LorbeNo;

class ExtendedKeyExchange extends BaseKeyExchange {

}
