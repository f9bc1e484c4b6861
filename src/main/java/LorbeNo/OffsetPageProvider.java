package LorbeNo;

/**
 * A page provider that pages by row offset, so a page may repeat rows of the one before.
 */
public class OffsetPageProvider implements PageProvider
{
}
