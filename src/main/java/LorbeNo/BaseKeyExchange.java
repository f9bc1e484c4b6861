package LorbeNo;

/**
 * Base of the key exchanges; it holds nothing, as no caller asks anything of it.
 */
class BaseKeyExchange
{
}
