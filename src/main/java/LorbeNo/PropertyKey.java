package LorbeNo;

/**
 * Connection properties read by key; each reads the property with the constant's name.
 */
public enum PropertyKey
{
	UseGMTForDates,
	BinaryDataFormat,
	UseTimeZoneForTime,
	ReportsGMTTime,
	PreferNETDateFormat,
	PreferNETTimeFormat,
	SourceLocalDatetimeStringFormat,
	UseRSBTime,
	CheckNumericDateRanges,
	PreferredDateFormats,
	PreferredTimeFormats
}
