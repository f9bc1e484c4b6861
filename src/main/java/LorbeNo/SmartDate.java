package LorbeNo;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Date wrapper around a GregorianCalendar with parsing, formatting and timezone helpers
 */
public class SmartDate {
  /**
   * Either calendar or date holds the value. An instance built from a Date keeps only date until
   * ensureCalendar.
   */
  private GregorianCalendar calendar = null;
  private java.util.Date date;
  /**
   * True when the value is a UTC wall clock shifted into the default zone (see convertToZone).
   * Zone conversions then return it unchanged, and getTicks adds the offset back.
   */
  private boolean isTimestamp = false;
  /**
   * Sub-millisecond part in 1/10000 ms (0..9999). fractionText is its text form, used when
   * formatting more than three S digits.
   */
  private int fraction = 0;
  private String fractionText = "";
  private static String defaultPattern = "yyyy-MM-dd'T'HH:mm:sszzz";
  private int kind = 0;

  private static volatile DateFormat[] standardFormats = null;
  private static TimeZone utcZone = TimeZone.getTimeZone("GMT");
  /**
   * Cache of .NET patterns converted to Java patterns, keyed by the .NET pattern.
   */
  private static Map convertedPatterns = new ConcurrentHashMap();
  private SimpleDateFormat patternFormat = null;
  private SimpleDateFormat localeFormat = null;
  /** The locales patternFormat and localeFormat were built for. */
  private Locale patternFormatLocale, localeFormatLocale;
  private static HashMap<String, String> javaToWindowsZones = new HashMap<String, String>();
  private static HashMap<String, String> windowsToJavaZones = new HashMap<String, String>();
  private static HashMap<String, String> zoneAliases = new HashMap<String, String>();
  private static HashMap zoneAbbreviationOffsets = new HashMap();
  private static ThreadLocal<SmartDate> defaultInstance = new ThreadLocal<SmartDate>();
  private static ThreadLocal<HashMap> threadLengthMap = new ThreadLocal<HashMap>();
  /**
   * Tried in order by parseAutoLocale, and the first pattern that consumes the whole string wins.
   * Slash dates are read month first because no day-first slash pattern exists. Put more specific
   * patterns before shorter look-alikes.
   */
  protected static final String[] knownPatterns = new String[] {
      "yyyy-MM-dd'T'HH:mm:sszzz", "yyyyMMdd'T'HHmmss",
      "yyyy-MM-dd'T'HH:mm:ss ZZZZ", "yyyy-MM-dd'T'HH:mm:ss ZZZ", "yyyy-MM-dd'T'HH:mm:ss ZZ", "yyyy-MM-dd'T'HH:mm:ss Z",
      "yyyy-MM-dd'T'HH:mm:ssZZZZ", "yyyy-MM-dd'T'HH:mm:ssZZZ", "yyyy-MM-dd'T'HH:mm:ssZZ", "yyyy-MM-dd'T'HH:mm:ssZ", 
      "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ", "yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", "yyyy-MM-dd'T'HH:mm:ss.SSSZZ", "yyyy-MM-dd'T'HH:mm:ss.SSSZ", 
      "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HHmmss.SSSZZZZ", "yyyy-MM-dd'T'HHmmss.SSSZZZ", "yyyy-MM-dd'T'HHmmss.SSSZZ", "yyyy-MM-dd'T'HHmmss.SSSZ", "yyyy-MM-dd'T'HHmmss.SSS",
      "yyyy-MM-dd'T'HH:mmZZZZ", "yyyy-MM-dd'T'HH:mmZZZ", "yyyy-MM-dd'T'HH:mmZZ", "yyyy-MM-dd'T'HH:mmZ", "yyyy-MM-dd'T'HH:mm", 
      "yyyy-MM-dd hh:mm:ss.SSS a", "yyyy-MM-dd hh:mm:ss.SSS a ZZZZ", "yyyy-MM-dd hh:mm:ss.SSS a ZZZ", "yyyy-MM-dd hh:mm:ss.SSS a ZZ", "yyyy-MM-dd hh:mm:ss.SSS a Z",
      "yyyy-MM-dd hh:mm:ss a", "yyyy-MM-dd hh:mm:ss aZZZZ", "yyyy-MM-dd hh:mm:ss aZZZ", "yyyy-MM-dd hh:mm:ss aZZ", "yyyy-MM-dd hh:mm:ss aZ",
      "MM/dd/yy hh:mm:ss.SSS a", "MM/dd/yy hh:mm:ss.SSS aZZZZ", "MM/dd/yy hh:mm:ss.SSS aZZZ", "MM/dd/yy hh:mm:ss.SSS aZZ", "MM/dd/yy hh:mm:ss.SSS aZ",
      "MM/dd/yy HH:mm:ss.SSS a", "MM/dd/yy HH:mm:ss.SSS aZZZZ", "MM/dd/yy HH:mm:ss.SSS aZZZ", "MM/dd/yy HH:mm:ss.SSS aZZ", "MM/dd/yy HH:mm:ss.SSS aZ",
      "MM/dd/yy HH:mm:ss a", "MM/dd/yy HH:mm:ss aZZZZ", "MM/dd/yy HH:mm:ss aZZZ", "MM/dd/yy HH:mm:ss aZZ", "MM/dd/yy HH:mm:ss aZ",
      "MM/dd/yy hh:mm:ss a", "MM/dd/yy hh:mm:ss aZZZZ", "MM/dd/yy hh:mm:ss aZZZ", "MM/dd/yy hh:mm:ss aZZ", "MM/dd/yy hh:mm:ss aZ",      
      "MM/dd/yy HH:mm:ss.SSS", "MM/dd/yy HH:mm:ss.SSSZZZZ", "MM/dd/yy HH:mm:ss.SSSZZZ", "MM/dd/yy HH:mm:ss.SSSZZ", "MM/dd/yy HH:mm:ss.SSSZ",
      "MM/dd/yy HH:mm:ss", "MM/dd/yy HH:mm:ssZZZZ", "MM/dd/yy HH:mm:ssZZZ", "MM/dd/yy HH:mm:ssZZ", "MM/dd/yy HH:mm:ssZ",
      "MM/dd/yy HH:mm", "MM/dd/yy", 
      "MM/dd/yyyy hh:mm:ss.SSS a", "MM/dd/yyyy hh:mm:ss.SSS aZZZZ", "MM/dd/yyyy hh:mm:ss.SSS aZZZ", "MM/dd/yyyy hh:mm:ss.SSS aZZ", "MM/dd/yyyy hh:mm:ss.SSS aZ",
      "MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy hh:mm:ss a ZZZZ", "MM/dd/yyyy hh:mm:ss a ZZZ", "MM/dd/yyyy hh:mm:ss a ZZ", "MM/dd/yyyy hh:mm:ss a Z",
      "MM/dd/yyyy HH:mm:ss.SSS a", "MM/dd/yyyy HH:mm:ss.SSS aZZZZ", "MM/dd/yyyy HH:mm:ss.SSS aZZZ", "MM/dd/yyyy HH:mm:ss.SSS aZZ", "MM/dd/yyyy HH:mm:ss.SSS aZ",
      "MM/dd/yyyy HH:mm:ss a", "MM/dd/yyyy HH:mm:ss aZZZZ", "MM/dd/yyyy HH:mm:ss aZZZ", "MM/dd/yyyy HH:mm:ss aZZ", "MM/dd/yyyy HH:mm:ss aZ",      
      "MM/dd/yyyy HH:mm:ss.SSS", "MM/dd/yyyy HH:mm:ss.SSSZZZZ", "MM/dd/yyyy HH:mm:ss.SSSZZZ", "MM/dd/yyyy HH:mm:ss.SSSZZ", "MM/dd/yyyy HH:mm:ss.SSSZ",
      "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm:ssZZZZ", "MM/dd/yyyy HH:mm:ssZZZ", "MM/dd/yyyy HH:mm:ssZZ", "MM/dd/yyyy HH:mm:ssZ",
      "MM/dd/yyyy HH:mm", "MM/dd/yyyy", 
      "MMM dd, yyyy", "MMM dd yyyy", "MMM dd yyyy hh:mma", "MMM dd yyyy hh:mmaZZZZ", "MMM dd yyyy hh:mmaZZZ", "MMM dd yyyy hh:mmaZZ", "MMM dd yyyy hh:mmaZ",
      "MMM dd yyyy hh:mm a", "MMM dd yyyy hh:mm aZZZZ", "MMM dd yyyy hh:mm aZZZ", "MMM dd yyyy hh:mm aZZ", "MMM dd yyyy hh:mm aZ", "MMM dd yyyy h:mm a ZZZ", "MMM dd HH:mm",
      "yyyy-MM-dd HH:mm:ss ZZZZ", "yyyy-MM-dd HH:mm:ss ZZZ", "yyyy-MM-dd HH:mm:ss ZZ", "yyyy-MM-dd HH:mm:ss Z",
      "yyyy-MM-dd HH:mm:ssZZZZ", "yyyy-MM-dd HH:mm:ssZZZ", "yyyy-MM-dd HH:mm:ssZZ", "yyyy-MM-dd HH:mm:ssZ",      
      "yyyy-MM-dd HH:mm:ss.SSSZZZZ", "yyyy-MM-dd HH:mm:ss.SSSZZZ", "yyyy-MM-dd HH:mm:ss.SSSZZ", "yyyy-MM-dd HH:mm:ss.SSSZ",
      "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HHmmss.SSSZZZZ", "yyyy-MM-dd HHmmss.SSSZZZ", "yyyy-MM-dd HHmmss.SSSZZ",
      "yyyy-MM-dd HHmmss.SSSZ", "yyyy-MM-dd HHmmss.SSS", "yyyy-MM-dd HH:mmZZZZ", "yyyy-MM-dd HH:mmZZZ", "yyyy-MM-dd HH:mmZZ", "yyyy-MM-dd HH:mmZ", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM-dd z",
      "yyyy/MM/dd HH:mm:ss ZZZ", "yyyy/MM/dd HH:mm:ssZZZ", "yyyy/MM/dd HH:mm:ss",
      "yyyy/MM/dd'T'HH:mm:ss ZZZ", "yyyy/MM/dd'T'HH:mm:ssZZZ", "yyyy/MM/dd'T'HH:mm:ss",  "yyyy/MM/dd", "yyyy/MM/dd z",
      "MM-dd-yy HH:mm:ss a",  "MM-dd-yy HH:mm:ss",  "MM-dd-yy hh:mmaa",  "MM-dd-yy HH:mm",  "MM-dd-yy", 
      "MM-dd-yyyy hh:mm:ss a",  "MM-dd-yyyy HH:mm:ss a",  "MM-dd-yyyy HH:mm:ss",  "MM-dd-yyyy HH:mm",  "MM-dd-yyyy",
      "d-MMM-yy",
      "HH:mm:ss",
      "EEE, dd MMM yyyy HH:mm:ss.SSSSSSS ZZZZ", "EEE, dd MMM yyyy HH:mm:ss.SSSSSS ZZZZ", "EEE, dd MMM yyyy HH:mm:ss.SSSSS ZZZZ",
      "EEE, dd MMM yyyy HH:mm:ss.SSSS ZZZZ", "EEE, dd MMM yyyy HH:mm:ss.SSS ZZZZ", "EEE, dd MMM yyyy HH:mm:ss.SS ZZZZ", "EEE, dd MMM yyyy HH:mm:ss.S ZZZZ",
      "EEE, dd MMM yyyy HH:mm:ss.S ZZZ", "EEE, dd MMM yyyy HH:mm:ss.S ZZ",
      "EEE, dd MMM yyyy HH:mm:ss ZZZZ", "EEE, dd MMM yyyy HH:mm:ss ZZZ", "EEE, dd MMM yyyy HH:mm:ss ZZ",
      "EEE, dd MMM yy HH:mm:ss.SSSSSSS ZZZZ", "EEE, dd MMM yy HH:mm:ss.SSSSSS ZZZZ", "EEE, dd MMM yy HH:mm:ss.SSSSS ZZZZ",
      "EEE, dd MMM yy HH:mm:ss.SSSS ZZZZ", "EEE, dd MMM yy HH:mm:ss.SSS ZZZZ", "EEE, dd MMM yy HH:mm:ss.SSS ZZZ", "EEE, dd MMM yy HH:mm:ss.SSS ZZ",
      "EEE, dd MMM yy HH:mm:ss.SS ZZZZ", "EEE, dd MMM yy HH:mm:ss.S ZZZZ",  "EEE, dd MMM yy HH:mm:ss ZZZZ", "EEE, dd MMM yy HH:mm:ss ZZZ", "EEE, dd MMM yy HH:mm:ss ZZ",       
      "EEE, d MMM yyyy HH:mm:ss.SSSSSSS ZZZZ", "EEE, d MMM yyyy HH:mm:ss.SSSSSS ZZZZ", "EEE, d MMM yyyy HH:mm:ss.SSSSS ZZZZ",
      "EEE, d MMM yyyy HH:mm:ss.SSSS ZZZZ", "EEE, d MMM yyyy HH:mm:ss.SSS ZZZZ", "EEE, d MMM yyyy HH:mm:ss.SSS ZZZ", "EEE, d MMM yyyy HH:mm:ss.SSS ZZ",
      "EEE, d MMM yyyy HH:mm:ss.SS ZZZZ", "EEE, d MMM yyyy HH:mm:ss.S ZZZZ",
      "EEE, d MMM yyyy HH:mm:ss ZZZZ", "EEE, d MMM yyyy HH:mm:ss ZZZ", "EEE, d MMM yyyy HH:mm:ss ZZ",
      "EEE, d MMM yy HH:mm:ss.SSSSSSS ZZZZ", "EEE, d MMM yy HH:mm:ss.SSSSSS ZZZZ", "EEE, d MMM yy HH:mm:ss.SSSSS ZZZZ",
      "EEE, d MMM yy HH:mm:ss.SSSS ZZZZ", "EEE, d MMM yy HH:mm:ss.SSS ZZZZ", "EEE, d MMM yy HH:mm:ss.SSS ZZZ", "EEE, d MMM yy HH:mm:ss.SSS ZZ",
      "EEE, d MMM yy HH:mm:ss.SS ZZZZ", "EEE, d MMM yy HH:mm:ss.S ZZZZ",  "EEE, d MMM yy HH:mm:ss ZZZZ", "EEE, d MMM yy HH:mm:ss ZZZ", "EEE, d MMM yy HH:mm:ss ZZ",
      "EEE dd MMM yyyy HH:mm:ss ZZZZ", "EEE dd MMM yyyy HH:mm:ss ZZZ", "EEE dd MMM yyyy HH:mm:ss ZZ", "EEE dd MMM yyyy HH:mm:ss Z", "EEE dd MMM yyyy HH:mm:ss",
      "EEE, dd MMM yy HH:mm ZZZZ", "EEE, dd MMM yy HH:mm ZZZ", "EEE, dd MMM yy HH:mm ZZ", "EEE, dd MMM yy HH:mm Z",  
      "EEE, dd MMM yy HH:mm:ss ZZZZ", "EEE, dd MMM yy HH:mm:ss ZZZ", "EEE, dd MMM yy HH:mm:ss ZZ", "EEE, dd MMM yy HH:mm:ss Z",
      "EEE, dd MMM yyyy HH:mm:ss ZZZZ", "EEE, dd MMM yyyy HH:mm:ss ZZZ", "EEE, dd MMM yyyy HH:mm:ss ZZ", "EEE, dd MMM yyyy HH:mm:ss Z",
      "EEE, dd MMM yy HH:mm:ss ZZZ", "EEE, dd MMM yy HH:mm:ss ZZ", "EEE, dd MMM yy HH:mm:ss Z","EEE, dd MMM yy HH:mm:ss",      
      "EEE, MMM dd yy HH:mm:ss ZZZ", "EEE, MMM dd yy HH:mm:ss ZZ", "EEE, MMM dd yy HH:mm:ss Z","EEE, MMM dd yy HH:mm:ss",
      "dd MMM yy HH:mm:ss ZZZ", "dd MMM yy HH:mm:ss ZZ", "dd MMM yy HH:mm:ss Z",
      "dd MMM yy HH:mm ZZZZ", "dd MMM yy HH:mm ZZZ", "dd MMM yy HH:mm ZZ", "dd MMM yy HH:mm Z",
      "dd MMM yyyy HH:mm:ss ZZZZ", "dd MMM yyyy HH:mm:ss ZZZ", "dd MMM yyyy HH:mm:ss ZZ", "dd MMM yyyy HH:mm:ss Z",
      "dd MMM yyyy HH:mm ZZZZ", "dd MMM yyyy HH:mm ZZZ", "dd MMM yyyy HH:mm ZZ", "dd MMM yyyy HH:mm Z",
      "EEE MMM d HH:mm:ss ZZZ yyyy", "dd.MM.yyyy"
      };

  private static final ThreadLocal<Calendar> threadCalendar = new ThreadLocal<Calendar>();

  static { initZoneTables(); }

  public SmartDate() {
    calendar = new GregorianCalendar();
    configureCalendar();
  }

  public SmartDate(long value) {
    this(value, false);
  }

  /**
   * fileTime selects Windows file time (from 1601) instead of ticks (from 0001). In both cases the
   * last four digits become the fraction.
   */
  public SmartDate(long value, boolean fileTime) {
    // The starting date is overwritten below. The calendar stays in the default zone unless the
    // three-argument constructor changes it.
    this.calendar = new GregorianCalendar(2000, 0, 1, 0, 0, 0);
    configureCalendar();
    if (fileTime) {
      calendar.setTimeInMillis(filetimeToMillis(value));
      setFraction(value);
    } else {
      calendar.setTimeInMillis(ticksToMillis(value));
      setFraction(value);
    }
  }

  public SmartDate(long value, boolean fileTime, boolean local) {
    this(value, fileTime);
    if (local) {
      calendar.setTimeZone(TimeZone.getDefault());
      // The value is read as default-zone wall-clock time. With the default zone at +0100, ticks
      // for 12:00 become the instant 11:00Z, which reads 12:00 locally. DST is checked after the
      // raw shift.
      addMilliseconds(-1 * TimeZone.getDefault().getRawOffset());
      if (calendar.getTimeZone().inDaylightTime(calendar.getTime()))
        addMilliseconds(-1 * TimeZone.getDefault().getDSTSavings());
    } else {
      // Puts the calendar in the UTC zone so its fields read the value as a UTC wall clock.
      calendar.setTimeZone(SmartDate.utcZone);
    }

  }

  //----------------------------------------------------------------------- Object Management

  /**
   * Initializes a new instance of the Date class
   * @param date A Java date object
   */
  public SmartDate(java.util.Date date) {
    // The calendar stays null until ensureCalendar runs.
    this.date = date;
  }

  /**
   * Initializes a new instance of the Date class
   * @param date A Java date object
   * @param timestamp True if the date represents a timestamp and should have future transformative operations applied on UTC
   */
  public SmartDate(java.util.Date date, boolean timestamp) {
    this(date);
    this.isTimestamp = timestamp;
  }

  /**
   * Initializes a new instance of the DateTime structure to the specified year, month and day
   * @param year Year
   * @param month Month (1-based)
   * @param day Day (1-based)
   */
  public SmartDate(int year, int month, int day) {
    // The month is 1-based here, and Calendar months are 0-based.
    calendar = new GregorianCalendar(year, month - 1, day);
    configureCalendar();
  }

  /**
   * Initializes a new instance of the DateTime structure to the specified year, month, day, hour, minute and second
   * @param year Year
   * @param month Month (1-based)
   * @param day Day (1-based)
   * @param hour Hour
   * @param minute Minute
   * @param second Second
   */
  public SmartDate(int year, int month, int day, int hour, int minute, int second) {
    calendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);
    configureCalendar();
  }

  /**
   * Initializes a new instance of the DateTime structure to the specified year, month, day, hour, minute, second and millisecond
   * @param year Year
   * @param month Month (1-based)
   * @param day Day (1-based)
   * @param hour Hour
   * @param minute Minute
   * @param second Second
   * @param milliseconds Millisecond
   */
  public SmartDate(int year, int month, int day, int hour, int minute, int second, int milliseconds) {
    calendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);
    calendar.set(Calendar.MILLISECOND, milliseconds);
    configureCalendar();
  }

  /**
   * Astronomical year numbering: 1 BC gives 0, 2 BC gives -1, and AD years are unchanged.
   */
  private static int signedYear(java.util.Calendar cal) {
    int y = cal.get(java.util.Calendar.YEAR);
    if (cal.get(java.util.Calendar.ERA) == java.util.GregorianCalendar.BC)
      y = 1 - y;
    return y;
  }

  /**
   * Calendar is not thread-safe, so each thread gets its own instance, in the default zone.
   */
  private static java.util.Calendar getSharedCalendar() {
    java.util.Calendar c = threadCalendar.get();
    if (c == null) {
      c = java.util.Calendar.getInstance();
      threadCalendar.set(c);
    }
    return c;
  }

  private static void setCalendarFields(java.util.Calendar cal, int year, int month, int day,
                                        int hour, int minute, int second, int milliseconds) {
    // Inverse of signedYear: year 0 becomes 1 BC and year -1 becomes 2 BC.
    if (year <= 0) {
      cal.set(java.util.Calendar.ERA, java.util.GregorianCalendar.BC);
      cal.set(java.util.Calendar.YEAR, 1 - year);
    } else {
      cal.set(java.util.Calendar.ERA, java.util.GregorianCalendar.AD);
      cal.set(java.util.Calendar.YEAR, year);
    }
    cal.set(java.util.Calendar.MONTH, month - 1);
    cal.set(java.util.Calendar.DAY_OF_MONTH, day);
    cal.set(java.util.Calendar.HOUR_OF_DAY, hour);
    cal.set(java.util.Calendar.MINUTE, minute);
    cal.set(java.util.Calendar.SECOND, second);
    cal.set(java.util.Calendar.MILLISECOND, milliseconds);
  }

  private static long toEpochMillis(int year, int month, int day,
                                    int hour, int minute, int second, int milliseconds) {
    java.util.Calendar cal = getSharedCalendar();
    // Clears every field left over from an earlier use on this thread, so only the fields set
    // below decide the result.
    cal.clear();
    setCalendarFields(cal, year, month, day, hour, minute, second, milliseconds);
    return cal.getTime().getTime();
  }

  /**
   * Converts a date to a java.sql.Date.
   * @param date the date to convert
   * @param tz the timezone into which the date will be represented
   * @return the java.sql.Date conversion, based on the timezone provided
   */
  public static java.sql.Date toSqlDate(java.util.Date date,
                                        java.util.Calendar tz) {
    // The caller's calendar is cloned so its time is not changed. The date is read as the
    // wall-clock date in that calendar's zone, then rebuilt as midnight in the default zone.
    java.util.Calendar cal = (java.util.Calendar) tz.clone();
    cal.setTimeInMillis(date.getTime());
    long millis = toEpochMillis(signedYear(cal), cal.get(java.util.Calendar.MONTH) + 1,
        cal.get(java.util.Calendar.DATE), 0, 0, 0, 0);
    return new java.sql.Date(millis);
  }

  /**
   * Converts a java.sql.Timestamp to a java.sql.Timestamp in a different timezone.
   * @param dt the date to convert
   * @param tz the timezone into which the date will be represented
   * @return the java.sql.TimeStamp conversion, based on the timezone provided
   */
  public static java.sql.Timestamp toSqlTimestamp(java.sql.Timestamp dt,
                                                  java.util.Calendar tz) {
    java.util.Calendar cal = (java.util.Calendar) tz.clone();
    cal.setTimeInMillis(dt.getTime());
    // Copies the wall-clock fields seen in tz into the default zone. For example, 10:00 at +0200
    // becomes 10:00 in the default zone.
    long millis = toEpochMillis(signedYear(cal), cal.get(java.util.Calendar.MONTH) + 1,
        cal.get(java.util.Calendar.DATE), cal.get(java.util.Calendar.HOUR_OF_DAY),
        cal.get(java.util.Calendar.MINUTE), cal.get(java.util.Calendar.SECOND),
        cal.get(java.util.Calendar.MILLISECOND));
    java.sql.Timestamp ts = new java.sql.Timestamp(millis);
    // The Timestamp built from millis keeps only millisecond precision, so the full nanoseconds
    // are restored from the source.
    ts.setNanos(dt.getNanos());
    return ts;
  }

  //----------------------------------------------------------------------- Parsing/Formatting

  public static SmartDate getDefaultInstance() {
    // One instance per thread, because the instance caches SimpleDateFormat objects that are not
    // thread-safe. The parse methods only use its formatters and never read its date.
    if (defaultInstance.get() == null)
      defaultInstance.set(new SmartDate(2000, 0, 1, 0, 0, 0));
    return defaultInstance.get();
  }

  /**
   * Maps an input length to the patterns that have already parsed strings of that length on this
   * thread. The patterns are kept in the order they first succeeded.
   */
  private static HashMap getThreadLengthMap() {
    if (threadLengthMap.get() == null)
      threadLengthMap.set(new HashMap<Integer, Vector<String>>());
    return threadLengthMap.get();
  }

  /**
   * Parses a date string using US English settings
   * @param dateValue Date string to parse
   * @return A local SmartDate representation of the string
   * @throws ODataException
   */
  public static SmartDate parse(String dateValue) throws ODataException {
    return parseUtc(dateValue, false);
  }
  
  /**
   * Parses a date string using US English settings or localized settings
   * @param dateValue Date string to parse
   * @param utcZone True if the result should be a UTC date rather than a local one
   * @param keepLocale True to keep the current locale
   * @return A local SmartDate representation of the string
   * @throws ODataException
   */
  public static SmartDate parseWithDefaultLocale(String dateValue, boolean utcZone, boolean keepLocale) throws ODataException {
	return parseWithLocale(dateValue, utcZone, keepLocale ? Locale.getDefault() : Locale.US);
  }

  /**
   * Parses a date string using US English settings
   * @param dateValue Date string to parse
   * @param utcZone True if the result should be a UTC date rather than a local one
   * @return A local SmartDate representation of the string
   * @throws ODataException
   */
  public static SmartDate parseUtc(String dateValue, boolean utcZone) throws ODataException {
    return parseWithLocale(dateValue, utcZone, Locale.US);
  }

  /**
   * Parses a date string using US English settings
   * @param dateValue Date string to parse
   * @param utcZone True if the result should be a UTC date rather than a local one
   * @param locale locale to use as default
   * @return A local SmartDate representation of the string
   * @throws ODataException
   */
  public static SmartDate parseWithLocale(String dateValue, boolean utcZone, Locale locale) throws ODataException {
    return getDefaultInstance().parseAutoLocale(dateValue, utcZone, locale);
  }

  /**
   * Parses a date string based on the given pattern
   * @param dateString Date string to parse
   * @param pattern Java pattern to use
   * @return A local SmartDate representation of the string
   * @throws ODataException
   */
  public static SmartDate parseWithPattern(String dateString, String pattern) throws ODataException {
    return parseWithPatternZone(dateString, pattern, false);
  }
  
  /**
   * Parses a date string based on the given pattern
   * @param dateString Date string to parse
   * @param pattern Java pattern to use
   * @param utcZone True if the result should be a UTC date rather than a local one
   * @return A local SmartDate representation of the string
   * @throws ODataException
   */
public static SmartDate parseWithPatternZone(String dateString, String pattern, boolean utcZone) throws ODataException {
    return parseWithPatternLocale(dateString, pattern, utcZone, true, Locale.US);
  }

  /**
   * Parses a date string based on the given pattern
   * @param dateString Date string to parse
   * @param pattern Java pattern to use
   * @param utcZone True if the result should be a UTC date rather than a local one
   * @param convertPattern True to convert the pattern from .Net to Java
   * @param locale locale to use for parsing
   * @return A local SmartDate representation of the string
   * @throws ODataException
   */
public static SmartDate parseWithPatternLocale(String dateString, String pattern, boolean utcZone, boolean convertPattern, Locale locale) throws ODataException {
    return parseWithPatternOptions(dateString, pattern, utcZone, convertPattern, true, locale);
  }

  /**
   * Parses a date string based on the given pattern
   * @param dateString Date string to parse
   * @param pattern Java pattern to use
   * @param utczone True if the result should be a UTC date rather than a local one
   * @param convertPattern True to convert the pattern from .Net to Java
   * @param exception True to record a failure for a non-matching pattern, which makes the parser fall back to the automatic search
   * @return A local SmartDate representation of the string
   * @throws ODataException
   */
  public static SmartDate parseWithPatternOptions(String dateString, String pattern, boolean utczone, boolean convertPattern, boolean exception, Locale locale) throws ODataException {
    return parseWithPatternFull(dateString, pattern, utczone, convertPattern, exception, locale, false);
  }

  /**
   * Parses a date string based on the given pattern that uses .NET format
   * @param dateString Date string to parse
   * @param pattern .NET pattern to use
   * @param utczone True if the result should be a UTC date rather than a local one
   * @param convertPattern Setting this value to true converts the .NET pattern into a Java pattern
   * @param exception True to record a failure for a non-matching pattern, which makes the parser fall back to the automatic search
   * @param utcUnix Setting this value to true causes the parser to assume UTC while parsing UNIX timestamps
   * @return A local SmartDate representation of the string
   * @throws ODataException
   */
  public static SmartDate parseWithPatternFull(String dateString, String pattern, boolean utczone, boolean convertPattern, boolean exception, Locale locale, boolean utcUnix) throws ODataException {
    SmartDate result = null;
    int len = dateString.length();
    double numericValue;
    ClientException fault = null;
    String[] patterns;
    // originalDateString keeps the untouched input, which is used for fractional seconds and the
    // fallback parse. len is measured before normalization to match the cache keys.
    String originalDateString = dateString;

    // Perform pre-processing on the date string if required
    dateString = normalizeDateString(dateString);

    // Pattern may be multipart, separated by ';'; each part is tried in order
    if (!StringUtils.isNullOrEmpty(pattern)) {
      patterns = StringUtils.split(pattern, true, ";");
      for (int i = 0; i < patterns.length; i++) {
        try {

          pattern = patterns[i];

          // Prepare date value for UNIX pattern
          if (pattern.equals("UNIX") || pattern.equals("UNIXMILIS") || pattern.equals("TICKS") || pattern.equals("FILETICKS")) {
            // An optional leading sign is accepted before the numeric check.
            boolean numeric = StringUtils.isNumeric(dateString, true);
            if (!numeric && dateString.length() > 1 && (dateString.charAt(0) == '-' || dateString.charAt(0) == '+'))
              numeric = StringUtils.isNumeric(dateString.substring(1), true);
            if (!numeric) {
              fault = new ClientException("Error parsing Date value [" + dateString + "].");
              continue;
            }
            numericValue = StringUtils.toDouble(dateString, 0.5);
            if (numericValue != 0.5) {
              // Whole numbers are read exactly; through double, 18-digit ticks lose their last digits.
              result = parseEpoch(pattern, StringUtils.toLong(dateString, (long) numericValue), utcUnix, originalDateString, true);
              if (result != null)
                return result;
            }
            continue;
          }

          // Interpret pseudo-pattern OData
          if (pattern.equals("ODATA")) {
            // Only strings containing "Date(" are handed to the JSON date parser. Anything else
            // moves on to the next part.
            if (!StringUtils.isNullOrEmpty(dateString) && dateString.indexOf("Date(") > -1) {
              return parseJsonDate(dateString, false);
            }
            continue;
          }

          // Parse the date part
          if (convertPattern)
            pattern = SmartDate.convertPattern(pattern);

          ParsePosition pp = new ParsePosition(0);
          SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
          // Strict parsing plus the full-length check below mean a partial match counts as a
          // failure.
          sdf.setLenient(false);
          if (utczone)
            sdf.setTimeZone(utcZone);
          result = new SmartDate(sdf.parse(dateString, pp));
          if (dateString.length() != pp.getIndex()) {
            result = null;
            // With exception false, a mismatch clears fault instead of recording it.
            fault = exception ? new ClientException("Error parsing Date value [" + dateString + "].") : null;
          } else
            applyFractionalSeconds(result, originalDateString, pattern);
          if (result != null) {
            rememberPattern(len, pattern);
            break;
          }
        } catch (Exception ex) {
          fault = new ClientException("Error parsing Date value [" + dateString + "].");
          continue;
        }
      }
    }

    // The pattern result is returned only when no part recorded a failure. Otherwise the original
    // string goes through the automatic search.
    if (result != null && fault == null)
      return result;
    return parseUtc(originalDateString, utczone);
  }

  /**
   * Parses date strings based on a series of available formats
   * @return A local SmartDate representation of the string
   * @throws ODataException
   */
  public SmartDate parseAuto(String dateTime) throws ODataException {
    return parseAutoUtc(dateTime, false);
  }
  
  /**
   * Parses date strings based on a series of available formats
   * @return A local SmartDate representation of the string
   * @param keepLocale True to keep the current locale
   * @throws ODataException
   */
  public SmartDate parseAutoDefaultLocale(String dateTime, boolean utcZone, boolean keepLocale) throws ODataException {
    return parseAutoLocale(dateTime, utcZone, keepLocale ? Locale.getDefault() : Locale.US);
  }

  
  /**
   * Parses date strings based on a series of available formats
   * @return A local SmartDate representation of the string
   * @throws ODataException
   */
  public SmartDate parseAutoUtc(String dateTime, boolean utczone) throws ODataException {
    return parseAutoLocale(dateTime, utczone, Locale.US);
  }
  
  /**
   * Parses date strings based on a series of available formats using the locale specified
   * @return A local SmartDate representation of the string
   * @throws ODataException
   */
  public SmartDate parseAutoLocale(String dateTime, boolean utczone, Locale locale) throws ODataException {
    
    if (StringUtils.isNullOrEmpty(dateTime))
      throw new ClientException("The date value is null or empty");

    Vector<String> v;
    SmartDate date = null;
    long fileTime;
    int len = dateTime.length();
    String originalDateTime = dateTime;
    dateTime = normalizeDateString(dateTime);

    // First tries the patterns that already parsed strings of this length on this thread.
    // parseWithFormat throws on a mismatch, so the loop moves on to the next cached pattern.
    HashMap map = getThreadLengthMap();
    if (map.containsKey(len)) {
      v = (Vector<String>) map.get(len);
      if (v != null) {
        for (int i = 0; i < v.size(); i++) {
          try {
            return parseWithFormat(originalDateTime, (String) v.get(i), utczone, false, locale);
          } catch (Exception eat) {
          }
        }
      }
    }

    ParsePosition pp = new ParsePosition(0);

    // Try the locale's short date format
    try {
      // Tries the locale's SHORT date format against the normalized string.
      DateFormat df = getDateFormat(locale);
      df.setLenient(false);
      if (utczone)
        df.setTimeZone(SmartDate.utcZone);

      date = new SmartDate(df.parse(dateTime, pp));

      if (dateTime.length() != pp.getIndex()) {
        date = null;
      } else {
        String pattern = ((SimpleDateFormat) df).toPattern();
        rememberPattern(len, pattern);
        applyFractionalSeconds(date, originalDateTime, pattern);
        return date;
      }
    } catch (Exception cpe) {
    }

    // Detect numeric file-time values
    try {
      // A positive all-digit string is read as Windows file time. Zero and negative values fall
      // through to the pattern search.
      if (StringUtils.isInteger(dateTime)) {
        fileTime = StringUtils.toLong(dateTime, -1L);
        if (fileTime > 0)
          return new SmartDate(fileTime, true);
      }
    } catch (Exception eat) {
    }

    // If still no date, begin a sequential search of *all* pre-set formats using this particular date string
    for (int i = 0; i < knownPatterns.length; i++) {
      try {
        return parseWithFormat(originalDateTime, knownPatterns[i], utczone, false, locale);
      } catch (Exception eat) {
      }
    }

    // If still no date, begin a sequential search using internationalized formats
    for (int j = DateFormat.SHORT; j >= DateFormat.FULL; j--) {
      // The styles run from SHORT down to FULL. These formats use the JVM default locale.
      // The shared ParsePosition is reset before every attempt.
      for (int k = DateFormat.SHORT; k >= DateFormat.FULL; k--) {
        DateFormat df = DateFormat.getDateTimeInstance(j, k);
        df.setLenient(false);
        pp.setIndex(0);
        if (utczone)
          df.setTimeZone(SmartDate.utcZone);

        date = new SmartDate(df.parse(dateTime, pp));
        if (dateTime.length() != pp.getIndex())
          date = null;
        else {
          String pattern = ((SimpleDateFormat) df).toPattern();
          rememberPattern(len, pattern);
          applyFractionalSeconds(date, originalDateTime, pattern);
          return date;
        }
      }
    }

    // Try only international dates
    for (int i = DateFormat.SHORT; i >= DateFormat.FULL; i--) {
      // Date-only default-locale formats, from SHORT down to FULL.
      DateFormat df = DateFormat.getDateInstance(i);
      df.setLenient(false);
      pp.setIndex(0);
      if (utczone)
        df.setTimeZone(SmartDate.utcZone);

      date = new SmartDate(df.parse(dateTime, pp));
      if (dateTime.length() != pp.getIndex())
        date = null;
      else {
        String pattern = ((SimpleDateFormat) df).toPattern();
        rememberPattern(len, pattern);
        applyFractionalSeconds(date, originalDateTime, pattern);
        return date;
      }
    }

    // Try only international times
    for (int i = DateFormat.SHORT; i >= DateFormat.FULL; i--) {
      // Time-only default-locale formats, from SHORT down to FULL.
      DateFormat df = DateFormat.getTimeInstance(i);
      df.setLenient(false);
      pp.setIndex(0);
      if (utczone)
        df.setTimeZone(SmartDate.utcZone);

      date = new SmartDate(df.parse(dateTime, pp));
      if (dateTime.length() != pp.getIndex())
        date = null;
      else {
        String pattern = ((SimpleDateFormat) df).toPattern();
        rememberPattern(len, pattern);
        applyFractionalSeconds(date, originalDateTime, pattern);
        return date;
      }
    }

    if (date == null)
      throw new ClientException("Error parsing Date value [" + originalDateTime + "].");
    else
      return date;
  }
  
  public SmartDate parseWithFormat(String dateTime, String pattern, boolean utczone, boolean convert, Locale locale) throws ODataException {
    
    int len = dateTime.length();
    SmartDate date = null;
    String originalDateTime = dateTime;
    dateTime = normalizeDateString(dateTime);
    if (convert)
      pattern = convertPattern(pattern);

    SimpleDateFormat sdf = getPatternFormat(pattern, locale);
    sdf.setLenient(false);

    ParsePosition pp = new ParsePosition(0);
    if (utczone)
      sdf.setTimeZone(SmartDate.utcZone);
    else if (sdf.getTimeZone().equals(SmartDate.utcZone))
      sdf.setTimeZone(TimeZone.getDefault());

    date = new SmartDate(sdf.parse(dateTime, pp));
    // Anything short of the whole string throws, which lets callers that loop over patterns try
    // the next one.
    if (dateTime.length() != pp.getIndex()) {
      throw new ClientException("Error parsing Date value [" + dateTime + "].");
    } else {
      applyFractionalSeconds(date, originalDateTime, pattern);
    }

    rememberPattern(len, pattern);

    return date;
  }

  /**
   * Adds a pattern under the length of the original input string, skipping duplicates.
   * parseAutoLocale tries these patterns first.
   */
  private static void rememberPattern(int length, String pattern) {
    Vector<String> v;
    HashMap map = getThreadLengthMap();
    if (!map.containsKey(length)) {
      v = new Vector<String>();
      v.add(pattern);
      map.put(length, v);
    } else {
      v = (Vector<String>) map.get(length);
      if (!v.contains(pattern))
        v.add(pattern);
    }
  }

  /**
   * Cached per instance, and built again when the locale changes.
   * The zone is reset to the default on each call, as in getPatternFormat.
   */
  private SimpleDateFormat getDateFormat(Locale locale) {
    if (localeFormat == null || !locale.equals(localeFormatLocale)) {
      localeFormatLocale = locale;
      localeFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale);
      localeFormat.setLenient(false);
    }
    localeFormat.setTimeZone(TimeZone.getDefault());
    return localeFormat;
  }

  /**
   * One formatter per instance, built again when the locale changes. The zone is
   * reset to the default on each call so a UTC setting from an earlier call does not carry over.
   * The pattern is only reapplied when it differs.
   */
  private SimpleDateFormat getPatternFormat(String pattern, Locale locale) {
    if (patternFormat == null || !locale.equals(patternFormatLocale)) {
      patternFormatLocale = locale;
      patternFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale);
      patternFormat.setLenient(false);
    }
    patternFormat.setTimeZone(TimeZone.getDefault());
    if (!patternFormat.toPattern().equals(pattern))
      patternFormat.applyPattern(pattern);

    return patternFormat;
  }

  /**
   * Parses date strings based on a series of available formats
   * @param dateTime Date time string
   * @param formats Formats to use for parsing or null for defaults
   * @param utczone True for results in UTC rather than in the local timezone
   * @param convert True to convert .Net expressions into Java
   * @param exception Not used
   * @param utcUnix Interprets UNIX timestamps as UTC timestamps if true, or local timestamps if false
   * @param guessEpochRange Sets an internal limit on the dates to be recognized using abstract UNIX patterns (UNIX, UNIXMILIS, TICKS, etc.)
   * @return A local SmartDate representation of the string
   * @throws ODataException
   */
  public SmartDate parseAnyOf(String dateTime, String[] formats, boolean utczone, boolean convert, boolean exception, Locale locale, boolean utcUnix, boolean guessEpochRange) throws ODataException {
    
    int len = dateTime.length();
    SmartDate date = null;
    long epoch;
    String originalDateTime = dateTime;
    dateTime = normalizeDateString(dateTime);

    if (formats != null) {
      for (int i = 0; i < formats.length; i++) {
        try {

          String pattern = formats[i];
          // Numeric strings, optionally signed, are checked against epoch-style pseudo-patterns
          // before any date pattern runs.
          if (pattern.equals("UNIX") || pattern.equals("UNIXMILIS") || pattern.equals("UNIX_17") || pattern.equals("TICKS") || pattern.equals("FILETICKS")) {
            boolean numeric = StringUtils.isNumeric(dateTime, true);
            if (!numeric && (dateTime.length() > 1) && (dateTime.indexOf('-') == 0 || dateTime.indexOf('+') == 0))
              numeric = StringUtils.isNumeric(dateTime.substring(1), true);
            if (!numeric) continue;
            try {
              epoch = StringUtils.toLong(dateTime, -1L);
              // -1 is the failure default of toLong, so an input of exactly -1 is skipped the same
              // way.
              if (epoch == -1)
                continue;

              date = parseEpoch(pattern, epoch, utcUnix, originalDateTime, guessEpochRange);
              if (date == null)
                continue;
              else
                return date;
            } catch (ODataException odex) {
              double numericValue = StringUtils.toDouble(dateTime, 0.5);
              if (numericValue != 0.5) {
                date = parseEpoch(pattern, (long) numericValue, utcUnix, originalDateTime, guessEpochRange);
                if (date != null)
                  return date;
              }
            }
            continue;
          }

          // Interpret pseudo-pattern OData
          if (pattern.equals("ODATA")) {
            if(!StringUtils.isNullOrEmpty(dateTime) && dateTime.indexOf("Date(") > -1)
              return parseJsonDate(dateTime, false);
            else
              continue;
          }

          if (convert)
            pattern = convertPattern(pattern);
          SimpleDateFormat sdf = getPatternFormat(pattern, locale);

          ParsePosition pp = new ParsePosition(0);

          if (utczone)
            sdf.setTimeZone(SmartDate.utcZone);
          else if (sdf.getTimeZone().equals(SmartDate.utcZone))
            sdf.setTimeZone(TimeZone.getDefault());

          date = new SmartDate(sdf.parse(dateTime, pp));
          // Only a match that consumes the whole normalized string is kept. Any exception also
          // counts as a mismatch and moves on to the next format.
          if (pp.getIndex() != dateTime.length())
            date = null;
          else
            applyFractionalSeconds(date, originalDateTime, pattern);

          if (date != null) {
            rememberPattern(len, pattern);
            break;
          }
        } catch (Exception eat) {
          date = null;
        }
      }
    }

    if (date == null) {
      // When no listed format matched, the original string goes through the full automatic search.
      return parseAutoLocale(originalDateTime, utczone, locale);
    }

    return date;
  }

  /**
   * Parses UNIX-style epoch-based time expressions expressed in string form
   * @param pattern Java pattern to use
   * @param epoch DateTime string to parse
   * @param utcUnix True to interpret as UTC timestamp and return as local time, False to interpret as local timestamp and return as local timestamp
   * @param originalDateTime Original un-modified date string, used for fractional-second processing
   * @param guessEpochRange Uses conservative epoch range guesses to prevent other date formats from matching as UNIX times
   * @return A local SmartDate representation of the string
   */
  public static SmartDate parseEpoch(String pattern, long epoch, boolean utcUnix, String originalDateTime, boolean guessEpochRange) throws ODataException {
    SmartDate date = null;
    boolean hasExponent;
    // These guessed ranges stop one numeric string from matching every epoch pattern. UNIX below
    // 1e10 seconds and UNIXMILIS below 1e13 ms both end around the year 2286. UNIX_17 below 1e17
    // (1e13 ms after dividing by 10000) ends at the same year. TICKS above 5e17 starts around the
    // year 1585. FILETICKS between 5e16 and 2e17 covers roughly 1759 to 2234. A value outside its
    // range returns null so the caller moves on to the next pattern.
    if (pattern.equals("UNIX") && (!guessEpochRange || epoch < 10000000000L)) {

      // local is the inverse of utcUnix. With utcUnix true the result is converted through toGmt
      // into a UTC timestamp.
      date = fromUnixSeconds(epoch, !utcUnix);

      // Examine string for any possible fractional second quantities
      hasExponent = originalDateTime.contains("E") || originalDateTime.contains("e");
      // The dot must be the 8th character from the end, giving the shape "<seconds>.<3 millisecond
      // digits><4 sub-millisecond digits>". For "1500000000.1234567" the epoch argument was cut to
      // whole seconds, so 123 ms are added back and 4567 becomes the fraction. Strings with an
      // exponent are skipped because the dot position then says nothing about the fraction.
      if (!utcUnix && !hasExponent && originalDateTime.indexOf('.') == originalDateTime.length() - 8) { // Has special shape - "<integer>.<milis>XXXX"
        date.addMilliseconds(StringUtils.toInt(originalDateTime.substring(originalDateTime.length() - 7, originalDateTime.length() - 4)));
        date.setFraction(StringUtils.toInt(originalDateTime.substring(originalDateTime.length() - 4)));
      }

    } else if (pattern.equals("UNIXMILIS") && (!guessEpochRange || epoch < 10000000000000L)) {
      date = fromUnixMillis(epoch, !utcUnix);
    } else if (pattern.equals("UNIX_17") && (!guessEpochRange || epoch < 100000000000000000L)) {
      // UNIX_17 values are in 1/10000 ms units, so dividing by 10000 gives epoch milliseconds.
      date = fromUnixMillis(epoch / 10000, !utcUnix);
    } else if (pattern.equals("TICKS") && (!guessEpochRange || epoch > 500000000000000000L)) {
      date = fromTicks(epoch, !utcUnix);
    } else if (pattern.equals("FILETICKS") && (!guessEpochRange || (epoch > 50000000000000000L && epoch < 200000000000000000L))) {
      date = new SmartDate(epoch, true);
    }
    return date;
  }

  /**
   * Applies fractional-second data including UNIX-style second quantities to a SmartDate object
   * @param date SmartDate to receive fractional-second data
   * @param dateString Original date string, used for UNIX-style processing
   * @param pattern Java pattern to use
   */
  public static void applyFractionalSeconds(SmartDate date, String dateString, String pattern) throws ODataException {
    // Digits after the first three (milliseconds) are kept as up to four sub-millisecond digits
    int milis = 0, milisPlaces = 3, microsPlaces = 4;
    // The formatter has already parsed the first three digits after the first '.' as milliseconds.
    // The next up to four digits are collected as the sub-millisecond fraction, and the scan stops
    // at the first non-digit.
    if (pattern.indexOf(".S") > -1 || pattern.equals("UNIX")) {
      int nextPoint = dateString.indexOf('.'), i = 0;
      if (dateString != null && nextPoint > -1) {
        for (i = nextPoint + 1; i < dateString.length(); i++) {
          if (dateString.charAt(i) >= '0' && dateString.charAt(i) <= '9') {
            if (milisPlaces > 0)
              milisPlaces--;
            else if (microsPlaces > 0) {
              microsPlaces--;
              milis = (milis * 10) + (dateString.charAt(i) - '0');
            } else
              break;
          } else break;
        }
      }
    }
    // Apply proper milisecond/microsecond quantities
    if (microsPlaces < 4 && milis != 0) {
      while (microsPlaces > 0) {
        microsPlaces--;
        milis *= 10;
      }
      date.setFraction(milis);
    }
  }


  public static SmartDate now() {
    return new SmartDate();
  }

  public static SmartDate nowTimestamp() {
    // The current instant as a UTC timestamp (see convertToZone).
    return new SmartDate().toGmt();
  }

  public static boolean isLeapYear(int year) throws ODataException {
    if (year < 1 || year > 9999)
      throw new ClientException("The year is out of range. (0 < year < 9999)");


    // Gregorian rule: 1900 is not a leap year, 2000 is, and 2024 is.
    if (year % 4 != 0) return false;
    if (year % 100 == 0) return year % 400 == 0;
    return true;
  }

  /**
   * Add a set amount of days to the date.
   */
  public void addDays(int quantity) {
    ensureCalendar();
    calendar.add(Calendar.DAY_OF_YEAR, quantity);
  }

  public void addHours(int quantity) {
    ensureCalendar();
    calendar.add(Calendar.HOUR_OF_DAY, quantity);
  }

  public void addMilliseconds(int quantity) {
    ensureCalendar();
    calendar.add(Calendar.MILLISECOND, quantity);
  }

  public void addMillisLong(long quantity) {
    ensureCalendar();
    // Calendar.add takes an int, so large amounts are applied in steps of Integer.MAX_VALUE or
    // Integer.MIN_VALUE.
    while (quantity > Integer.MAX_VALUE) {
      calendar.add(Calendar.MILLISECOND, Integer.MAX_VALUE);
      quantity -= Integer.MAX_VALUE;
    }
    while (quantity < Integer.MIN_VALUE) {
      calendar.add(Calendar.MILLISECOND, Integer.MIN_VALUE);
      quantity -= Integer.MIN_VALUE;
    }
    calendar.add(Calendar.MILLISECOND, (int) quantity);
  }

  public void addMinutes(int quantity) {
    ensureCalendar();
    calendar.add(Calendar.MINUTE, quantity);
  }

  public void addMonths(int quantity) {
    ensureCalendar();
    calendar.add(Calendar.MONTH, quantity);
  }

  public void addSeconds(int quantity) {
    ensureCalendar();
    calendar.add(Calendar.SECOND, quantity);
  }

  public void addSecondsLong(long quantity) {
    ensureCalendar();
    // Same chunking as addMillisLong, in seconds.
    while (quantity > Integer.MAX_VALUE) {
      calendar.add(Calendar.SECOND, Integer.MAX_VALUE);
      quantity -= Integer.MAX_VALUE;
    }
    while (quantity < Integer.MIN_VALUE) {
      calendar.add(Calendar.SECOND, Integer.MIN_VALUE);
      quantity -= Integer.MIN_VALUE;
    }
    calendar.add(Calendar.SECOND, (int) quantity);
  }

  public void setFraction(long ticks) {
    // Keeps only the last four digits of a tick count, which is the part below one millisecond.
    // For example, 621355968000012345 stores fraction 2345 and text "2345". A value of 45 stores
    // the text "45" with no leading zeros, and formatFull pads it back to four digits.
    fraction = (int) (ticks % 10000);
    fractionText = fraction + "";
  }

  public void setFractionString(String fractionText) throws ODataException {
    this.fractionText = fractionText;
    fraction = StringUtils.toInt(fractionText);
  }

  public void addYears(int quantity) {
    ensureCalendar();
    calendar.add(Calendar.YEAR, quantity);
  }

  public int compareTo(SmartDate target) {
    ensureCalendar();
    target.ensureCalendar();
    // Both sides are first turned into calendars, since either may hold only a Date. Ordering is
    // by instant; fraction is ignored.
    return calendar.compareTo(target.calendar);
  }

  public boolean isEqualTo(SmartDate target) {
    ensureCalendar();
    target.ensureCalendar();
    // Calendar.equals also compares the zone and calendar settings, so the same instant in two
    // zones is not equal.
    return calendar.equals(target.calendar);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof SmartDate)
      return isEqualTo((SmartDate) obj);
    return false;
  }

  @Override
  public int hashCode() {
    long l = getTicks();
    // Folds the 64-bit tick count into 32 bits, the same way Long.hashCode does.
    return (int) (l >>> 32) ^ (int) l;
  }

  /**
   * Get the time difference between this DateTime and the specified target
   * DateTime. The returned value may be negative to denote a date further
   * in the past.
   * @param target The target DateTime
   * @param type The calculation method: 0 days, 1 hours, 2 minutes, 3 seconds, 4 milliseconds, 5 weeks, 6 months, 7 quarters, 8 years
   * @return The time difference again the target DateTime
   * @throws ClientException
   */
  public long difference(SmartDate target, int type) throws ClientException {
    // Sanity check
    ensureCalendar();
    target.ensureCalendar();

    // Get the difference in milliseconds
    long diff = calendar.getTimeInMillis() - target.calendar.getTimeInMillis();

    // Turn the difference into the quantity that was requested
    switch (type) {
      case 0:
        // Integer division truncates toward zero, so 47 hours gives 1 day and -47 hours gives -1.
        return diff / 86400000;
      case 1:
        return diff / 3600000;
      case 2:
        return diff / 60000;
      case 3:
        return diff / 1000;
      case 4:
        return diff;
      case 5:
        // Daylight saving time sanity check
        boolean thisInDst = TimeZone.getDefault().inDaylightTime(this.getJavaDate());
        boolean targetInDst = TimeZone.getDefault().inDaylightTime(target.getJavaDate());
        // Corrects a one-hour gap when only one of the two dates is in daylight time, so whole
        // weeks are not lost to DST.
        if (thisInDst && !targetInDst)
          diff += 3600000;
        else if (!thisInDst && targetInDst)
          diff -= 3600000;

        // Check for lower-than-full difference
        if (diff > 0 && getDayOfWeek() < target.getDayOfWeek()) {
          return (diff / 604800000) + 1;
        } else if (diff < 0 && getDayOfWeek() > target.getDayOfWeek()) {
          return (diff / 604800000) - 1;
        } else {
          return (diff / 604800000);
        }
      case 6:
        // Counts calendar month boundaries, not elapsed time, so Jan 31 to Feb 1 gives 1. The
        // quarter and year cases work the same way.
        return (getMonth() - target.getMonth()) + (getYear() - target.getYear()) * 12;
      case 7:
        return (getQuarter() - target.getQuarter()) + (getYear() - target.getYear()) * 4;
      case 8:
        return getYear() - target.getYear();
    }

    // Invalid difference type
    throw new ClientException("An unsupported interval type was specified.");
  }

  public String format(String pattern) {
    return formatUs(pattern, false);
  }
  
  public String formatLocalized(String pattern, boolean utczone, Locale locale) {
    return formatWith(pattern, utczone, true, locale);
  }
  /**
   * Converts the datetime to a string
   * @param pattern The desired date/time pattern
   * @param utczone Force UTC on the result if needed
   * @param convert Convert .Net patterns to Java patterns if needed
   * @return A formatted date/time string
   */
  public String formatWith(String pattern, boolean utczone, boolean convert, Locale locale) {
    return formatFull(pattern, utczone, convert, locale, null);
  }

  /**
   * Converts the datetime to a string
   * @param pattern The desired date/time pattern
   * @param utczone Force UTC on the result if needed
   * @param convert Convert .Net patterns to Java patterns if needed
   * @param target Timezone name into which the date should be converted in the final output
   * @return A formatted date/time string
   */
  public String formatFull(String pattern, boolean utczone, boolean convert, Locale locale, String target) {
    if (StringUtils.isNullOrEmpty(pattern))
      pattern = defaultPattern;
    String originalPattern = null;
    SmartDate utcEquivalent = null;
    DateFormat sdf;
    TimeZone tz = null;
    boolean inUtc = false;
    // The shared standard formats are used through copies, so a zone set here stays in this call.
    // Index layout follows initStandardFormats. 16 = short date, 19 = full date, 12 = full date
    // with short time, 13 = full date with medium time, 0 = short/short, 1 = short date with
    // medium time, 20 = short time, 21 = medium time.
    initStandardFormats();

    ensureCalendar();

    // .NET-style standard format specifiers
    if (pattern.equals("d") || pattern.equalsIgnoreCase("short"))
      sdf = (DateFormat) standardFormats[16].clone();
    else if (pattern.equals("D") || pattern.equalsIgnoreCase("full"))
      sdf = (DateFormat) standardFormats[19].clone();
    else if (pattern.equals("f"))
      sdf = (DateFormat) standardFormats[12].clone();
    else if (pattern.equals("F"))
      sdf = (DateFormat) standardFormats[13].clone();
    else if (pattern.equals("g"))
      sdf = (DateFormat) standardFormats[0].clone();
    else if (pattern.equals("G"))
      sdf = (DateFormat) standardFormats[1].clone();
    else if (pattern.equalsIgnoreCase("r")) {
      // English symbols keep the day and month names English whatever the default locale is. With
      // the zone forced to GMT, the z field prints GMT.
      sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", new DateFormatSymbols(Locale.ENGLISH));
      utczone = true;
    } else if (pattern.equals("s"))
      sdf = getPatternFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
    else if (pattern.equals("t"))
      sdf = (DateFormat) standardFormats[20].clone();
    else if (pattern.equals("T"))
      sdf = (DateFormat) standardFormats[21].clone();
    else if (pattern.equals("u")) {
      // The Z is a quoted literal, so the zone must be forced to UTC for the text to hold.
      sdf = getPatternFormat("yyyy-MM-dd HH:mm:ss'Z'", locale);
      utczone = true;
    } else if (pattern.equals("U")) {
      sdf = (DateFormat) standardFormats[13].clone();
      utczone = true;
    } else if (pattern.toUpperCase().equals("UNIX"))
      return getUnixSeconds() + "";
    else if (pattern.toUpperCase().equals("UNIXMILIS"))
      return getUnixMillis() + "";
    else if (pattern.toLowerCase().equals("file"))
      return Long.toString(millisToFiletime(calendar.getTimeInMillis(), fraction));
    else {

      // Perform pattern declared conversions 
      if (convert) {
        originalPattern = pattern;
        pattern = convertPattern(pattern);
        // A .NET pattern ending in Z asks for UTC output with a literal Z. The converted pattern
        // is cut at its first 'Z' and given a quoted 'Z'. For example, "yyyy-MM-dd'T'HH:mm:ssZ"
        // becomes "yyyy-MM-dd'T'HH:mm:ss'Z'". The value is rendered through toGmt unless it is
        // already a timestamp.
        if (originalPattern.endsWith("Z")) {
          pattern = pattern.substring(0, pattern.indexOf('Z')) + "'Z'";
          inUtc = isTimestamp;
          if (!inUtc) {
            utcEquivalent = this.toGmt();
            inUtc = true;
          }
        }
      }

      // SimpleDateFormat's S letters only count milliseconds. The longest run of up to seven S
      // letters is therefore replaced by literal digits: three millisecond digits followed by the
      // four fraction digits. With 45 ms and fraction text "67", the digits are "0450067", so
      // ".SSSSS" becomes ".04500". Digits are not pattern letters, so the formatter copies them
      // unchanged.
      if (pattern.contains(".S")) {
        // Left-pads the fraction text to four digits, so "67" becomes "0067".
        String fracDigits = "0000" + fractionText;
        String milisAdd = String.format("%03d", getMillisecond()) + fracDigits.substring(fracDigits.length() - 4);
        String fractionPattern = ".SSSSSSS";
        while (fractionPattern.length() > 1 && !pattern.contains(fractionPattern))
          fractionPattern = fractionPattern.substring(0, fractionPattern.length() - 1);
        if (fractionPattern.length() > 1)
          pattern = pattern.replace(fractionPattern, "." + milisAdd.substring(0, fractionPattern.length() - 1));
      }

      // With a locale, a new formatter is built on every call. Without one, the instance's cached
      // US formatter is reused.
      if (locale != null)
        sdf = new SimpleDateFormat(pattern, locale);
      else
        sdf = getPatternFormat(pattern, Locale.US);
    }

    // Transform date for UTC and/or target timezone
    if (inUtc && pattern.equals("u"))
      utcEquivalent = this.toLocal();
    else if(!StringUtils.isNullOrEmpty(target)) {
      // sdf may be a shared cached formatter, so its zone is saved and restored after formatting.
      // A name that fails to resolve leaves the formatter's zone as it was.
      try {
        tz = sdf.getTimeZone();
        sdf.setTimeZone(SmartDate.resolveTimeZone(target));
      } catch(Exception ignore) {}
    } else if (utczone && !inUtc)
      sdf.setTimeZone(SmartDate.utcZone);
    else if(calendar.getTimeZone().equals(SmartDate.utcZone))
      sdf.setTimeZone(SmartDate.utcZone);

    String formatted = null;
    // Build return string
    if (utcEquivalent != null) {
      // utcEquivalent is built from a Date, so until something calls its ensureCalendar the value
      // lives only in its date field.
      if (utcEquivalent.date != null)
        formatted = sdf.format(utcEquivalent.date);
      else
        formatted = sdf.format(utcEquivalent.calendar.getTime());
    } else {
      if (date != null)
        formatted = sdf.format(date);
      else
        formatted = sdf.format(calendar.getTime());
    }

    if (tz != null) {
      sdf.setTimeZone(tz);
    }

    // If the pattern ends with zzz or ZZZ, insert a colon before the last two characters of the offset
    if (pattern.endsWith("zzz") || pattern.endsWith("ZZZ"))
      formatted = formatted.substring(0, formatted.length() - 2) + ":" + formatted.substring(formatted.length() - 2);
    return formatted;
  }

  public String formatUs(String pattern, boolean utczone) {
    return formatLocalized(pattern, utczone, Locale.US);
  }

  @Override
  public String toString() {
    return format(defaultPattern);
  }

  public SmartDate toGmt() {
    return convertToZone(null);
  }

  public SmartDate convertToZone(Object zone) {
    // A timestamp already holds a shifted UTC wall clock, so it is returned as is rather than
    // shifted twice.
    if (isTimestamp)
      return this;
    ensureCalendar();
    Date ts = null;
    SmartDate sd = null;

    java.util.Calendar cal = java.util.Calendar.getInstance();
    if (zone == null) {
      cal.setTimeZone(SmartDate.utcZone);
      cal.setTimeInMillis(calendar.getTimeInMillis());
      // Builds a value whose default-zone fields show the UTC wall clock. With the default zone at
      // +0200, a local 10:00 (08:00Z) becomes an object whose local fields read 08:00, so its
      // instant moves back two hours. Milliseconds are carried into the nanosecond field times
      // 1,000,000.
      ts = new Timestamp(cal.get(java.util.Calendar.YEAR) - 1900, cal.get(java.util.Calendar.MONTH), cal.get(java.util.Calendar.DATE), cal.get(java.util.Calendar.HOUR_OF_DAY), cal.get(java.util.Calendar.MINUTE), cal.get(java.util.Calendar.SECOND), cal.get(java.util.Calendar.MILLISECOND) * 1000000);
    } else {
      cal.setTimeZone((TimeZone) zone);
      cal.setTime(calendar.getTime());
      // Moves the instant back by the target zone's total offset at that moment. With a +0100 zone
      // in standard time, 12:00 becomes 11:00.
      cal.add(java.util.Calendar.MILLISECOND, -(cal.get(java.util.Calendar.ZONE_OFFSET) + cal.get(java.util.Calendar.DST_OFFSET)));
      ts = cal.getTime();
    }
    // The result is marked as a timestamp. Later convertToZone and toTimeZone calls then return it
    // unchanged, and toLocal can reverse the shift.
    sd = new SmartDate(ts, true);

    if (fractionText.length() > 0) {
      try {
        sd.setFractionString(fractionText);
      } catch (Exception ignore) { }
    }
    return sd;
  }


  public SmartDate toLocal() {
    // Only timestamps carry the shift that this method reverses. Any other instance is returned
    // unchanged.
    if (!isTimestamp)
      return this;
    ensureCalendar();
    java.sql.Timestamp ts = null;
    Calendar cal = java.util.Calendar.getInstance();
    cal.setTimeZone(TimeZone.getDefault());
    cal.setTime(calendar.getTime());
    // Adds the default zone's offset back, reversing convertToZone(null). With the default zone at
    // +0200, local fields reading 08:00 become 10:00, and the result is an ordinary local value.
    cal.add(java.util.Calendar.MILLISECOND, (cal.get(java.util.Calendar.ZONE_OFFSET) + cal.get(java.util.Calendar.DST_OFFSET)));
    ts = new java.sql.Timestamp(cal.get(java.util.Calendar.YEAR) - 1900,
        cal.get(java.util.Calendar.MONTH),
        cal.get(java.util.Calendar.DATE),
        cal.get(java.util.Calendar.HOUR_OF_DAY),
        cal.get(java.util.Calendar.MINUTE),
        cal.get(java.util.Calendar.SECOND),
        cal.get(java.util.Calendar.MILLISECOND) * 1000000);

    SmartDate sd = new SmartDate(ts, false);
    if (fractionText.length() > 0) {
      try {
        sd.setFractionString(fractionText);
      } catch (Exception ignore) { }
    }
    return sd;
  }


  /**
   * Create a new SmartDate shifted forward by the current zone offset and
   * back by the given quantity of hours/minutes/seconds
   * @param hours Hours to subtract
   * @param minutes Minutes to subtract
   * @param seconds Seconds to subtract
   * @return A new SmartDate object containing the shifted date/time
   */
  public SmartDate addTimeOfDay(int hours, int minutes, int seconds) {
    SmartDate sd;
    ensureCalendar();
    java.util.Calendar cal = java.util.Calendar.getInstance();
    cal.setTime(calendar.getTime());
    // Moves forward by the default zone's offset at this instant, then back by the given time of
    // day. With the default zone at +0100, 10:00 with (2, 0, 0) becomes 09:00.
    cal.add(java.util.Calendar.MILLISECOND, (cal.get(java.util.Calendar.ZONE_OFFSET) + cal.get(java.util.Calendar.DST_OFFSET)) - (3600000 * hours + 60000 * minutes + 1000 * seconds));
    sd = new SmartDate(cal.getTime());
    if (fractionText.length() > 0) {
      try {
        sd.setFractionString(fractionText);
      } catch (Exception ignore) {}
    }
    return sd;
  }


  /**
   * Converts the current date's timezone... directly
   * @param tz Timezone to which to convert
   * @return A newly created SmartDate in the target timezone
   */
  public SmartDate toTimeZone(TimeZone tz) {
    if (isTimestamp)
      return this;
    ensureCalendar();
    SmartDate sd;
    java.util.Calendar cal = java.util.Calendar.getInstance();
    cal.setTime(this.calendar.getTime());
    cal.setTimeZone(tz);
    int targetOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
    int targetDstOffset = cal.get(java.util.Calendar.DST_OFFSET);
    cal.setTimeZone(calendar.getTimeZone());
    // Shifts the instant by the target zone's offset minus this calendar's zone offset, both read
    // at the same instant. This makes the result's fields show the target zone's wall clock. From
    // a UTC calendar to a +0200 zone, 10:00 becomes 12:00.
    cal.add(java.util.Calendar.MILLISECOND, ((targetOffset - cal.get(java.util.Calendar.ZONE_OFFSET)) + (targetDstOffset - cal.get(java.util.Calendar.DST_OFFSET))));
    sd = new SmartDate(cal.getTime());
    if (fractionText.length() > 0) {
      try {
        sd.setFractionString(fractionText);
      } catch (Exception ignore) {}
    }
    return sd;
  }

  /**
   * Convenience method to return a short date string formatted to the date alone
   * @return A short date string
   */
  public String formatShortDate() {
    // "d" selects the default-locale SHORT date format in formatFull.
    return format("d");
  }

  /**
   * Get the ticks of this date, measured in 1/10000 of a millisecond since 0001-01-01
   * @return The current absolute date at 1/10000th of a millisecond
   */
  public long getTicks() {
    ensureCalendar();
    int adj = 0;
    // A timestamp's instant sits one zone offset behind the real UTC instant (see convertToZone).
    // Adding the offset back makes its tick count the same as that of the local value it came
    // from.
    if (isTimestamp)
      adj = calendar.get(java.util.Calendar.ZONE_OFFSET) + calendar.get(java.util.Calendar.DST_OFFSET);
    return millisToTicks(calendar.getTimeInMillis() + adj, fraction);
  }

  /**
   * Get the year represented by this DateTime
   * @return The year of this DateTime
   */
  public int getYear() {
    ensureCalendar();
    return calendar.get(Calendar.YEAR);
  }

  /**
   * Get the ISO year represented by this DateTime
   * @return The ISO year of this DateTime
   */
  public int getWeekYear() {
    // ISO week-years follow the Thursday of the same week. 2021-01-01 is a Friday (ISO 5), so it
    // moves back one day to 2020-12-31, giving 2020.
    SmartDate d = new SmartDate(this.getTicks());
    d.addDays(4 - d.getIsoDayOfWeek());
    return d.getYear();
  }

  /**
   * Get the quarter represented by this DateTime
   * @return The quarter of this DateTime
   */
  public int getQuarter() {
    // Months 1-3 form quarter 1, 4-6 quarter 2, 7-9 quarter 3 and 10-12 quarter 4.
    int month = getMonth();
    if (month >= 10)
      return 4;
    else if (month >= 7)
      return 3;
    else if (month >= 4)
      return 2;
    else
      return 1;
  }

  /**
   * Get the month represented by this DateTime
   * @return The month of this DateTime
   */
  public int getMonth() {
    ensureCalendar();
    return calendar.get(Calendar.MONTH) + 1;
  }

  /**
   * Get the day represented by this DateTime
   * @return The day of this DateTime
   */
  public int getDayOfMonth() {
    ensureCalendar();
    return calendar.get(Calendar.DATE);
  }

  /**
   * Get the day of the week represented by this DateTime (UNIX-style)
   * @return The day of the week of this DateTime
   */
  public int getDayOfWeek() {
    ensureCalendar();
    // Calendar.SUNDAY is 1, so Sunday gives 0 and Saturday gives 6.
    return calendar.get(Calendar.DAY_OF_WEEK) - 1;
  }

  /**
   * Get the day of the week represented by this DateTime (ISO-8601-style)
   * @return The day of the week of this DateTime
   */
  public int getIsoDayOfWeek() {
    int day = getDayOfWeek();
    // Sunday, 0 in the UNIX-style numbering, becomes 7, so Monday is 1.
    return day == 0 ? 7 : day;
  }

  /**
   * Get this date's Week of Year
   * @return The week of year in which the current date falls
   */
  public int getWeekOfYear() {
    ensureCalendar();
    return calendar.get(Calendar.WEEK_OF_YEAR);
  }

  /**
   * Get this date's Week Number
   * @return The week number on which the current date falls
   */
  public int getWeekNumber() {
    // ISO week number from the day of year and ISO weekday. For 2021-01-01, (1 - 5 + 10) / 7 = 0,
    // so it belongs to the last week of the previous year. 2020-12-31 gives (366 - 4 + 10) / 7 =
    // 53.
    int week = (getDayOfYear() - getIsoDayOfWeek() + 10) / 7;
    if (week == 0)
      return new SmartDate(getYear() - 1, 12, 31, 0, 0, 0).getWeekNumber();
    else if ((week == 53) && getWeekYear() != getYear())
      return 1;
    return week;
  }

  /**
   * Get the day of the year represented by this DateTime
   * @return The day of the year of this DateTime
   */
  public int getDayOfYear() {
    ensureCalendar();
    return calendar.get(Calendar.DAY_OF_YEAR);
  }

  /**
   * Get the number of days in the current date's month
   * @return The days in the current date's month
   */
  public int getDaysInMonth() {
    ensureCalendar();
    return calendar.getActualMaximum(Calendar.DATE);
  }

  /**
   * Get the hour represented by this DateTime
   * @return The hour represented by this DateTime
   */
  public int getHour() {
    ensureCalendar();
    return calendar.get(Calendar.HOUR_OF_DAY);
  }

  /**
   * Get the minute represented by this DateTime
   * @return The minute represented by this DateTime
   */
  public int getMinute() {
    ensureCalendar();
    return calendar.get(Calendar.MINUTE);
  }

  /**
   * Get the second represented by this DateTime
   * @return The second represented by this DateTime
   */
  public int getSecond() {
    ensureCalendar();
    return calendar.get(Calendar.SECOND);
  }

  /**
   * Get the millisecond represented by this DateTime
   * @return The millisecond represented by this DateTime
   */
  public int getMillisecond() {
    ensureCalendar();
    return calendar.get(Calendar.MILLISECOND);
  }

  /**
   * Get the serializable Java version of this date
   * @return The Java Date object represented by this SmartDate
   */
  public java.util.Date getJavaDate() {
    // Returns the stored Date while no calendar has been made yet.
    return (date != null ? date : calendar.getTime());
  }

  /**
   * Get second offset from UTC
   * @return The offset of this timestamp in seconds
   */
  public int getOffsetSeconds() {
    ensureCalendar();
    // ZONE_OFFSET is the raw zone offset and does not include daylight saving.
    return calendar.get(Calendar.ZONE_OFFSET) / 1000;
  }

  /**
   * Sets the "kind" of this timestamp
   * @param kind The kind value
   */
  public void setKind(int kind) {
    this.kind = kind;
  }

  /**
   * Retrieves the internal representation of this date toward "kind"
   * @return The internal representation of this date toward "kind"
   */
  public int getKind() {
    return kind;
  }

  //----------------------------------------------------------------------- Helpers

  // Our parser expects a three-digit milisecond representation
  private static String normalizeDateString(String dateString) {
      // Filter input strings for various possibilities
      if(StringUtils.isNullOrEmpty(dateString))
          return dateString;
      // The length-based checks below and the pattern cache measure the trimmed text. Callers
      // still pass the untrimmed original to applyFractionalSeconds.
      dateString = dateString.trim(); // May affect any fractional-second processing
      // largeNum marks strings that StringUtils.isNumeric accepts with its flag set but rejects
      // without it. Those strings keep every digit after the point.
      boolean largeNum = dateString.length() > 10 && StringUtils.isNumeric(dateString, true) && !StringUtils.isNumeric(dateString, false);

      // If length > 10 and not a plain decimal number, pad or trim the fractional seconds to three digits
      if (dateString.length() > 10 && !largeNum) {
          int pos = dateString.lastIndexOf('.') + 1;
          // The fraction is only rewritten when the last '.' comes right after the seconds, that
          // is, 3 or 4 characters after a ':' (":s." or ":ss."). A dot elsewhere, such as in
          // "dd.MM.yyyy", is left alone.
          if (pos > 3 && (dateString.charAt(pos - 4) == ':' || dateString.charAt(pos - 3) == ':')) {
              // Extract fractional data
              StringBuilder sb = new StringBuilder();
              int start = pos, digitCount = 0, i;
              // Reads every digit after the point but keeps at most the first three. digitCount
              // counts all the digits read, so the text after them (such as an offset) can be
              // reattached.
              while (pos < dateString.length() && dateString.charAt(pos) >= '0' && dateString.charAt(pos) <= '9') {
                  if (sb.length() < 3)
                      sb.append(dateString.charAt(pos));
                  pos++;
                  digitCount++;
              }
              int padding = 3 - sb.length();
              for (i = 0; i < padding; i++)
                  sb.append('0');
              // The string is only rebuilt when digits were dropped or padded; exactly three
              // digits leave it unchanged. For example, "10:00:00.1234567+0100" becomes
              // "10:00:00.123+0100", and "10:00:00.5" becomes "10:00:00.500".
              if (digitCount > sb.length() || padding > 0)
                  dateString = dateString.substring(0, start) + sb.toString() + ((digitCount + start < dateString.length()) ? dateString.substring(start + digitCount) : "");
          }
      }

      // Normalize trailing UTC offsets (e.g. +5, +05, +05:00, Z) to the +HHMM form
      if (dateString.length() > 10) {
          // Only the last six characters are inspected, and the position of a sign or ':' in them
          // decides the rewrite. Every branch produces a four-digit "+HHMM" offset that the Z
          // pattern letter can read.
          String lastSix = dateString.substring(dateString.length() - 6);
          int plus = lastSix.lastIndexOf("+"), minus = lastSix.lastIndexOf("-"), colon = lastSix.lastIndexOf(":");
          // Case for a one-digit hour at the end, such as "...T10:00:00+5", which becomes "+0500".
          if (plus == 4 || minus == 4) {
              String offsetAdd = lastSix.substring(0, 5) + "0" + lastSix.substring(5) + "00";
              dateString = dateString.substring(0, dateString.length() - 6) + offsetAdd;
          } else if (plus == 3 || minus == 3) {
              String offsetAdd = lastSix + "00";
              dateString = dateString.substring(0, dateString.length() - 6) + offsetAdd;
          } else if ((plus == 1 || minus == 1) && colon == 3) {
              String offsetAdd = lastSix.substring(0, 2) + "0" + lastSix.substring(2, 3) + lastSix.substring(4);
              dateString = dateString.substring(0, dateString.length() - 6) + offsetAdd;
          } else if ((plus == 0 || minus == 0) && colon == 3) {
              if (!"GMT".equals(dateString.substring(dateString.length() - 9, dateString.length() - 6))) {
                  String offsetAdd = lastSix.substring(0, 3) + lastSix.substring(4);
                  dateString = dateString.substring(0, dateString.length() - 6) + offsetAdd;
              }
          } else if (lastSix.charAt(lastSix.length() - 1) == 'Z') {
              String offsetAdd = lastSix.substring(0, 5) + "+0000";
              dateString = dateString.substring(0, dateString.length() - 6) + offsetAdd;
          }
      }
      return dateString;
  }

  /**
   * Returns a SmartDate representation of the Unix epoch timestamp supplied (seconds)
   * @param unixTimestamp Unix epoch expressed in seconds
   * @param local Set to true to force the date to be interpreted in the device's local timezone
   * @return A SmartDate object containing the provided timestamp
   */
  public static SmartDate fromUnixSeconds(long unixTimestamp, boolean local) {
    return fromUnixMillis(unixTimestamp * 1000l, local);
  }

  /**
   * Returns a SmartDate representation of the Unix epoch timestamp supplied (milliseconds)
   * @param unixTimestamp Unix epoch expressed in milliseconds
   * @param local Set to true to force the date to be interpreted in the device's local timezone
   * @return A SmartDate object containing the provided timestamp
   */
  public static SmartDate fromUnixMillis(long unixTimestamp, boolean local) {
    // The starting date is overwritten. The instant is set in UTC, then shown in the default zone
    // when local is true, or turned into a UTC timestamp through toGmt when it is false.
    SmartDate result = new SmartDate(1970, 1, 1, 0, 0, 0, 0);
    result.calendar.setTimeZone(SmartDate.utcZone);
    result.calendar.setTimeInMillis(unixTimestamp);
    if (local)
      result.calendar.setTimeZone(TimeZone.getDefault());
    else 
      result = result.toGmt();
    return result;
  }

  public static SmartDate fromTicks(long ticks, boolean local) {
    // Ticks are read as UTC, then shown in the default zone or turned into a UTC timestamp, as in
    // fromUnixMillis.
    SmartDate result = new SmartDate(ticks, false);
    result.calendar.setTimeZone(SmartDate.utcZone);
    if (local)
      result.calendar.setTimeZone(TimeZone.getDefault());
    else
      result = result.toGmt();
    return result;
  }

  /**
   * Returns this date/time formatted as Unix seconds
   * @return This date/time formatted as Unix seconds
   */
  public long getUnixSeconds() {
    // Integer division truncates toward zero, so -1500 ms gives -1 second.
    return getUnixMillis() / 1000;
  }

  /**
   * Returns this date/time formatted as Unix milliseconds
   * @return This date/time formatted as Unix milliseconds
   */
  public long getUnixMillis() {
    ensureCalendar();
    return calendar.getTimeInMillis();
  }

  /**
   * Parses strings in CLR JSON format, e.g. \/Date(0+0000)\/ or \/Date(-9375739507457+0000)\/
   * @param date JSON date string, with or without the preceeding 'Date('
   * @param local False to shift the result by the local zone offset
   * @return A SmartDate object containing the provided timestamp
   */
  public static SmartDate parseJsonDate(String date, boolean local) {
    SmartDate sd = null;

    try {
      int datePos = date.indexOf("Date(");
      String strippedDate = date;
      if (datePos >= 0)
        strippedDate = date.substring(datePos + 5, date.indexOf(")"));
      int i = 0;
      long unixMillis = 0;
      // The offset sign is the last '+', or failing that the last '-'. Requiring signPos > 0 keeps
      // the leading minus of a negative epoch, as in "Date(-9375739507457)", from being read as an
      // offset. For '+', i skips the sign; for '-', the sign stays so the hour shift comes out
      // negative.
      int signPos = strippedDate.lastIndexOf("+");
      if (signPos < 0)
        signPos = strippedDate.lastIndexOf("-");
      else
        i = 1;
      if (signPos > 0)
        unixMillis = StringUtils.toLong(strippedDate.substring(0, signPos), 0L);
      else
        unixMillis = StringUtils.toLong(strippedDate, 0L);
      // unixMillis is epoch milliseconds. Adding 62135596800000 and multiplying by 10000 gives
      // ticks, so "Date(0+0000)" gives 621355968000000000. The constructor's local path reads these
      // ticks as default-zone wall-clock time.
      sd = new SmartDate((unixMillis + 62135596800000l) * 10000, false, true);

      // offsetBefore and offsetAfter are the default zone's offsets before and after the hour
      // shift. Their difference makes up for an offset change, such as a DST switch, crossed by the
      // shift.
      int offsetBefore = sd.calendar.getTimeZone().getOffset(sd.calendar.getTime().getTime());
      // Offset suffix such as +0100 is applied in whole hours
      if (signPos > 0)
        sd.addHours(StringUtils.toInt(strippedDate.substring(signPos + i)) / 100);
      int offsetAfter = sd.calendar.getTimeZone().getOffset(sd.calendar.getTime().getTime());
      if (offsetAfter != offsetBefore)
        sd.addMilliseconds(offsetBefore - offsetAfter);

      // Adds the default zone's offset at the result. This takes back the local shift the tick
      // constructor applied.
      if (!local)
        sd.addMilliseconds(offsetAfter);
    } catch (Exception e) {
      // Any failure yields tick 0 in UTC, which is 0001-01-01T00:00, instead of an exception.
      sd = new SmartDate(0, false, false);
    }

    return sd;
  }
  
  /**
   * Translates a local date string with a known zone ID into a SmartDate object
   * @param dateTime Date string to parse
   * @param zoneName Friendly name of the timezone in which the date was recorded
   * @return A SmartDate object containing the parsed timestamp, offset into the The provided timezone name
   * @throws ODataException
   */
  public static SmartDate parseInZone(String dateTime, String zoneName) throws ODataException {
    return toNamedZone(getDefaultInstance().parseAutoDefaultLocale(dateTime, false, true), zoneName);
  }
  
  /**
   * Translates a UTC date string with a known zone ID into a SmartDate object
   * @param dateTime Date string to parse
   * @param zoneName Friendly name of the timezone in which the date was recorded
   * @return A SmartDate object containing the parsed timestamp, offset into the The provided timezone name
   * @throws ODataException
   */
  public static SmartDate parseOffsetAdjusted(String dateTime, String zoneName) throws ODataException {
    SmartDate sd = getDefaultInstance().parseAutoDefaultLocale(dateTime, false, true), cmp = parseInZone(dateTime, zoneName);
    // cmp is sd moved by the zone's offset relative to the default zone, so sd + (sd - cmp) moves
    // by that amount the other way. With the default zone at UTC and a +0200 zone, parseInZone
    // adds two hours and this method subtracts two. The string is thus read as wall-clock time in
    // the named zone.
    long origDiff = sd.getUnixMillis() - cmp.getUnixMillis();
    return fromUnixMillis(sd.getUnixMillis() + origDiff, true);
  }
  
  /**
   * Translates a SmartDate object to another timezone
   * @param sd Instance to convert
   * @param zoneName Friendly name of the target timezone
   * @return The argument SmartDate, rendered in a different timezone
   * @throws ODataException
   */
  public static SmartDate toNamedZone(SmartDate sd, String zoneName) throws ODataException {
    return sd.toTimeZone(resolveTimeZone(zoneName));
  }

  /**
   * Gets a Java TimeZone or alternatively a local timezone when Java can't be prompted to render the appropriate zone outright
   * @param zoneName OData canonical name of the timezone that is requested
   * @return Java TimeZone with the appropriate timestamp information included
   * @throws ODataException
   */
  public static TimeZone resolveTimeZone(String zoneName) throws ODataException {
    
    TimeZone zone = TimeZone.getTimeZone(zoneName);
    
    // TimeZone.getTimeZone returns GMT for an unknown ID. A GMT result for any other name
    // therefore means the name was not recognized, and it is retried as a Windows zone name.
    if (!zoneName.equalsIgnoreCase("GMT") && !zoneName.equals("UTC") && zone.getID().equals("GMT")) {
      zone = TimeZone.getTimeZone(SmartDate.resolveZoneAlias(zoneName));
      if (zone.getID().equals("GMT"))
        throw new ClientException("Unable to resolve the timezone \"" + zoneName + "\" to one recognized by the system.");
    }
    return zone;
    
  }
  
  /**
   * windowsToJavaZones keys are the Windows zone names resolveZoneAlias looks up. Every value in
   * zoneAliases must be one of those keys, or the alias cannot resolve. zoneAbbreviationOffsets
   * values use the same four-digit "+HHMM" offset form that normalizeDateString produces.
   */
  private static void initZoneTables() {

    // Java to Windows IDs
    javaToWindowsZones.put("Africa/Abidjan", "Greenwich Standard Time");
    javaToWindowsZones.put("Africa/Accra", "Greenwich Standard Time");
    javaToWindowsZones.put("Africa/Addis_Ababa", "E. Africa Standard Time");
    javaToWindowsZones.put("Africa/Algiers", "W. Central Africa Standard Time");
    javaToWindowsZones.put("Africa/Asmara", "E. Africa Standard Time");
    javaToWindowsZones.put("Africa/Asmera", "E. Africa Standard Time");
    javaToWindowsZones.put("Africa/Bamako", "Greenwich Standard Time");
    javaToWindowsZones.put("Africa/Bangui", "W. Central Africa Standard Time");
    javaToWindowsZones.put("Africa/Banjul", "Greenwich Standard Time");
    javaToWindowsZones.put("Africa/Bissau", "Greenwich Standard Time");
    javaToWindowsZones.put("Africa/Blantyre", "South Africa Standard Time");
    javaToWindowsZones.put("Africa/Brazzaville", "W. Central Africa Standard Time");
    javaToWindowsZones.put("Africa/Bujumbura", "South Africa Standard Time");
    javaToWindowsZones.put("Africa/Cairo", "Egypt Standard Time");
    javaToWindowsZones.put("Africa/Casablanca", "Morocco Standard Time");
    javaToWindowsZones.put("Africa/Ceuta", "Romance Standard Time");
    javaToWindowsZones.put("Africa/Conakry", "Greenwich Standard Time");
    javaToWindowsZones.put("Africa/Dakar", "Greenwich Standard Time");
    javaToWindowsZones.put("Africa/Dar_es_Salaam", "E. Africa Standard Time");
    javaToWindowsZones.put("Africa/Djibouti", "E. Africa Standard Time");
    javaToWindowsZones.put("Africa/Douala", "W. Central Africa Standard Time");
    javaToWindowsZones.put("Africa/El_Aaiun", "Morocco Standard Time");
    javaToWindowsZones.put("Africa/Freetown", "Greenwich Standard Time");
    javaToWindowsZones.put("Africa/Gaborone", "South Africa Standard Time");
    javaToWindowsZones.put("Africa/Harare", "South Africa Standard Time");
    javaToWindowsZones.put("Africa/Johannesburg", "South Africa Standard Time");
    javaToWindowsZones.put("Africa/Juba", "E. Africa Standard Time");
    javaToWindowsZones.put("Africa/Kampala", "E. Africa Standard Time");
    javaToWindowsZones.put("Africa/Khartoum", "E. Africa Standard Time");
    javaToWindowsZones.put("Africa/Kigali", "South Africa Standard Time");
    javaToWindowsZones.put("Africa/Kinshasa", "W. Central Africa Standard Time");
    javaToWindowsZones.put("Africa/Lagos", "W. Central Africa Standard Time");
    javaToWindowsZones.put("Africa/Libreville", "W. Central Africa Standard Time");
    javaToWindowsZones.put("Africa/Lome", "Greenwich Standard Time");
    javaToWindowsZones.put("Africa/Luanda", "W. Central Africa Standard Time");
    javaToWindowsZones.put("Africa/Lubumbashi", "South Africa Standard Time");
    javaToWindowsZones.put("Africa/Lusaka", "South Africa Standard Time");
    javaToWindowsZones.put("Africa/Malabo", "W. Central Africa Standard Time");
    javaToWindowsZones.put("Africa/Maputo", "South Africa Standard Time");
    javaToWindowsZones.put("Africa/Maseru", "South Africa Standard Time");
    javaToWindowsZones.put("Africa/Mbabane", "South Africa Standard Time");
    javaToWindowsZones.put("Africa/Mogadishu", "E. Africa Standard Time");
    javaToWindowsZones.put("Africa/Monrovia", "Greenwich Standard Time");
    javaToWindowsZones.put("Africa/Nairobi", "E. Africa Standard Time");
    javaToWindowsZones.put("Africa/Ndjamena", "W. Central Africa Standard Time");
    javaToWindowsZones.put("Africa/Niamey", "W. Central Africa Standard Time");
    javaToWindowsZones.put("Africa/Nouakchott", "Greenwich Standard Time");
    javaToWindowsZones.put("Africa/Ouagadougou", "Greenwich Standard Time");
    javaToWindowsZones.put("Africa/Porto-Novo", "W. Central Africa Standard Time");
    javaToWindowsZones.put("Africa/Sao_Tome", "Greenwich Standard Time");
    javaToWindowsZones.put("Africa/Timbuktu", "Greenwich Standard Time");
    javaToWindowsZones.put("Africa/Tripoli", "Libya Standard Time");
    javaToWindowsZones.put("Africa/Tunis", "W. Central Africa Standard Time");
    javaToWindowsZones.put("Africa/Windhoek", "Namibia Standard Time");
    javaToWindowsZones.put("America/Adak", "Aleutian Standard Time");
    javaToWindowsZones.put("America/Anchorage", "Alaskan Standard Time");
    javaToWindowsZones.put("America/Anguilla", "SA Western Standard Time");
    javaToWindowsZones.put("America/Antigua", "SA Western Standard Time");
    javaToWindowsZones.put("America/Araguaina", "Tocantins Standard Time");
    javaToWindowsZones.put("America/Argentina/Buenos_Aires", "Argentina Standard Time");
    javaToWindowsZones.put("America/Argentina/Catamarca", "Argentina Standard Time");
    javaToWindowsZones.put("America/Argentina/ComodRivadavia", "Argentina Standard Time");
    javaToWindowsZones.put("America/Argentina/Cordoba", "Argentina Standard Time");
    javaToWindowsZones.put("America/Argentina/Jujuy", "Argentina Standard Time");
    javaToWindowsZones.put("America/Argentina/La_Rioja", "Argentina Standard Time");
    javaToWindowsZones.put("America/Argentina/Mendoza", "Argentina Standard Time");
    javaToWindowsZones.put("America/Argentina/Rio_Gallegos", "Argentina Standard Time");
    javaToWindowsZones.put("America/Argentina/Salta", "Argentina Standard Time");
    javaToWindowsZones.put("America/Argentina/San_Juan", "Argentina Standard Time");
    javaToWindowsZones.put("America/Argentina/San_Luis", "Argentina Standard Time");
    javaToWindowsZones.put("America/Argentina/Tucuman", "Argentina Standard Time");
    javaToWindowsZones.put("America/Argentina/Ushuaia", "Argentina Standard Time");
    javaToWindowsZones.put("America/Aruba", "SA Western Standard Time");
    javaToWindowsZones.put("America/Asuncion", "Paraguay Standard Time");
    javaToWindowsZones.put("America/Atikokan", "SA Eastern Standard Time");
    javaToWindowsZones.put("America/Atka", "Aleutian Standard Time");
    javaToWindowsZones.put("America/Bahia", "Bahia Standard Time");
    javaToWindowsZones.put("America/Bahia_Banderas", "Central Standard Time (Mexico)");
    javaToWindowsZones.put("America/Barbados", "SA Western Standard Time");
    javaToWindowsZones.put("America/Belem", "SA Eastern Standard Time");
    javaToWindowsZones.put("America/Belize", "Central America Standard Time");
    javaToWindowsZones.put("America/Blanc-Sablon", "SA Western Standard Time");
    javaToWindowsZones.put("America/Boa_Vista", "SA Western Standard Time");
    javaToWindowsZones.put("America/Bogota", "SA Pacific Standard Time");
    javaToWindowsZones.put("America/Boise", "Mountain Standard Time");
    javaToWindowsZones.put("America/Buenos_Aires", "Argentina Standard Time");
    javaToWindowsZones.put("America/Cambridge_Bay", "Mountain Standard Time");
    javaToWindowsZones.put("America/Campo_Grande", "Central Brazilian Standard Time");
    javaToWindowsZones.put("America/Cancun", "Eastern Standard Time (Mexico)");
    javaToWindowsZones.put("America/Caracas", "Venezuela Standard Time");
    javaToWindowsZones.put("America/Catamarca", "Argentina Standard Time");
    javaToWindowsZones.put("America/Cayenne", "SA Eastern Standard Time");
    javaToWindowsZones.put("America/Cayman", "SA Pacific Standard Time");
    javaToWindowsZones.put("America/Chicago", "Central Standard Time");
    javaToWindowsZones.put("America/Chihuahua", "Mountain Standard Time (Mexico)");
    javaToWindowsZones.put("America/Coral_Harbour", "SA Pacific Standard Time");
    javaToWindowsZones.put("America/Cordoba", "Argentina Standard Time");
    javaToWindowsZones.put("America/Costa_Rica", "Central America Standard Time");
    javaToWindowsZones.put("America/Creston", "US Mountain Standard Time");
    javaToWindowsZones.put("America/Cuiaba", "Central Brazilian Standard Time");
    javaToWindowsZones.put("America/Curacao", "SA Western Standard Time");
    javaToWindowsZones.put("America/Danmarkshavn", "UTC");
    javaToWindowsZones.put("America/Dawson", "Pacific Standard Time");
    javaToWindowsZones.put("America/Dawson_Creek", "US Mountain Standard Time");
    javaToWindowsZones.put("America/Denver", "Mountain Standard Time");
    javaToWindowsZones.put("America/Detroit", "Eastern Standard Time");
    javaToWindowsZones.put("America/Dominica", "SA Western Standard Time");
    javaToWindowsZones.put("America/Edmonton", "Mountain Standard Time");
    javaToWindowsZones.put("America/Eirunepe", "SA Pacific Standard Time");
    javaToWindowsZones.put("America/El_Salvador", "Central America Standard Time");
    javaToWindowsZones.put("America/Ensenada", "SA Pacific Standard Time");
    javaToWindowsZones.put("America/Fort_Wayne", "Eastern Standard Time");
    javaToWindowsZones.put("America/Fort_Nelson", "US Mountain Standard Time");
    javaToWindowsZones.put("America/Fortaleza", "SA Eastern Standard Time");
    javaToWindowsZones.put("America/Glace_Bay", "Atlantic Standard Time");
    javaToWindowsZones.put("America/Godthab", "Greenland Standard Time");
    javaToWindowsZones.put("America/Goose_Bay", "Atlantic Standard Time");
    javaToWindowsZones.put("America/Grand_Turk", "Turks And Caicos Standard Time");
    javaToWindowsZones.put("America/Grenada", "SA Western Standard Time");
    javaToWindowsZones.put("America/Guadeloupe", "SA Western Standard Time");
    javaToWindowsZones.put("America/Guatemala", "Central America Standard Time");
    javaToWindowsZones.put("America/Guayaquil", "SA Pacific Standard Time");
    javaToWindowsZones.put("America/Guyana", "SA Western Standard Time");
    javaToWindowsZones.put("America/Halifax", "Atlantic Standard Time");
    javaToWindowsZones.put("America/Havana", "Cuba Standard Time");
    javaToWindowsZones.put("America/Hermosillo", "US Mountain Standard Time");
    javaToWindowsZones.put("America/Indiana/Indianapolis", "Eastern Standard Time");
    javaToWindowsZones.put("America/Indiana/Knox", "Central Standard Time");
    javaToWindowsZones.put("America/Indiana/Marengo", "US Eastern Standard Time");
    javaToWindowsZones.put("America/Indiana/Petersburg", "Eastern Standard Time");
    javaToWindowsZones.put("America/Indiana/Tell_City", "Central Standard Time");
    javaToWindowsZones.put("America/Indiana/Vevay", "US Eastern Standard Time");
    javaToWindowsZones.put("America/Indiana/Vincennes", "Eastern Standard Time");
    javaToWindowsZones.put("America/Indiana/Winamac", "Eastern Standard Time");
    javaToWindowsZones.put("America/Indianapolis", "US Eastern Standard Time");
    javaToWindowsZones.put("America/Inuvik", "Mountain Standard Time");
    javaToWindowsZones.put("America/Iqaluit", "Eastern Standard Time");
    javaToWindowsZones.put("America/Jamaica", "SA Pacific Standard Time");
    javaToWindowsZones.put("America/Jujuy", "Argentina Standard Time");
    javaToWindowsZones.put("America/Juneau", "Alaskan Standard Time");
    javaToWindowsZones.put("America/Kentucky/Louisville", "Eastern Standard Time");
    javaToWindowsZones.put("America/Kentucky/Monticello", "Eastern Standard Time");
    javaToWindowsZones.put("America/Knox_IN", "Central America Standard Time");
    javaToWindowsZones.put("America/Kralendijk", "SA Western Standard Time");
    javaToWindowsZones.put("America/La_Paz", "SA Western Standard Time");
    javaToWindowsZones.put("America/Lima", "SA Pacific Standard Time");
    javaToWindowsZones.put("America/Los_Angeles", "Pacific Standard Time");
    javaToWindowsZones.put("America/Louisville", "Eastern Standard Time");
    javaToWindowsZones.put("America/Lower_Princes", "SA Western Standard Time");
    javaToWindowsZones.put("America/Maceio", "SA Eastern Standard Time");
    javaToWindowsZones.put("America/Managua", "Central America Standard Time");
    javaToWindowsZones.put("America/Manaus", "SA Western Standard Time");
    javaToWindowsZones.put("America/Marigot", "SA Western Standard Time");
    javaToWindowsZones.put("America/Martinique", "SA Western Standard Time");
    javaToWindowsZones.put("America/Matamoros", "Central Standard Time");
    javaToWindowsZones.put("America/Mazatlan", "Mountain Standard Time (Mexico)");
    javaToWindowsZones.put("America/Mendoza", "Argentina Standard Time");
    javaToWindowsZones.put("America/Menominee", "Central Standard Time");
    javaToWindowsZones.put("America/Merida", "Central Standard Time (Mexico)");
    javaToWindowsZones.put("America/Metlakatla", "Alaskan Standard Time");
    javaToWindowsZones.put("America/Mexico_City", "Central Standard Time (Mexico)");
    javaToWindowsZones.put("America/Miquelon", "Saint Pierre Standard Time");
    javaToWindowsZones.put("America/Moncton", "Atlantic Standard Time");
    javaToWindowsZones.put("America/Monterrey", "Central Standard Time (Mexico)");
    javaToWindowsZones.put("America/Montevideo", "Montevideo Standard Time");
    javaToWindowsZones.put("America/Montreal", "Eastern Standard Time");
    javaToWindowsZones.put("America/Montserrat", "SA Western Standard Time");
    javaToWindowsZones.put("America/Nassau", "Eastern Standard Time");
    javaToWindowsZones.put("America/New_York", "Eastern Standard Time");
    javaToWindowsZones.put("America/Nipigon", "Eastern Standard Time");
    javaToWindowsZones.put("America/Nome", "Alaskan Standard Time");
    javaToWindowsZones.put("America/Noronha", "UTC-02");
    javaToWindowsZones.put("America/North_Dakota/Beulah", "Central Standard Time");
    javaToWindowsZones.put("America/North_Dakota/Center", "Central Standard Time");
    javaToWindowsZones.put("America/North_Dakota/New_Salem", "Central Standard Time");
    javaToWindowsZones.put("America/Ojinaga", "Mountain Standard Time");
    javaToWindowsZones.put("America/Panama", "SA Pacific Standard Time");
    javaToWindowsZones.put("America/Pangnirtung", "Eastern Standard Time");
    javaToWindowsZones.put("America/Paramaribo", "SA Eastern Standard Time");
    javaToWindowsZones.put("America/Phoenix", "US Mountain Standard Time");
    javaToWindowsZones.put("America/Port-au-Prince", "Haiti Standard Time");
    javaToWindowsZones.put("America/Port_of_Spain", "SA Western Standard Time");
    javaToWindowsZones.put("America/Porto_Acre", "SA Pacific Standard Time");
    javaToWindowsZones.put("America/Porto_Velho", "SA Western Standard Time");
    javaToWindowsZones.put("America/Puerto_Rico", "SA Western Standard Time");
    javaToWindowsZones.put("America/Rainy_River", "Central Standard Time");
    javaToWindowsZones.put("America/Rankin_Inlet", "Central Standard Time");
    javaToWindowsZones.put("America/Recife", "SA Eastern Standard Time");
    javaToWindowsZones.put("America/Regina", "Canada Central Standard Time");
    javaToWindowsZones.put("America/Resolute", "Central Standard Time");
    javaToWindowsZones.put("America/Rio_Branco", "SA Pacific Standard Time");
    javaToWindowsZones.put("America/Rosario", "Argentina Standard Time");
    javaToWindowsZones.put("America/Santa_Isabel", "Pacific Standard Time (Mexico)");
    javaToWindowsZones.put("America/Santarem", "SA Eastern Standard Time");
    javaToWindowsZones.put("America/Santiago", "Pacific SA Standard Time");
    javaToWindowsZones.put("America/Santo_Domingo", "SA Western Standard Time");
    javaToWindowsZones.put("America/Sao_Paulo", "E. South America Standard Time");
    javaToWindowsZones.put("America/Scoresbysund", "Azores Standard Time");
    javaToWindowsZones.put("America/Shiprock", "US Mountain Standard Time");
    javaToWindowsZones.put("America/Sitka", "Alaskan Standard Time");
    javaToWindowsZones.put("America/St_Barthelemy", "SA Western Standard Time");
    javaToWindowsZones.put("America/St_Johns", "Newfoundland Standard Time");
    javaToWindowsZones.put("America/St_Kitts", "SA Western Standard Time");
    javaToWindowsZones.put("America/St_Lucia", "SA Western Standard Time");
    javaToWindowsZones.put("America/St_Thomas", "SA Western Standard Time");
    javaToWindowsZones.put("America/St_Vincent", "SA Western Standard Time");
    javaToWindowsZones.put("America/Swift_Current", "Canada Central Standard Time");
    javaToWindowsZones.put("America/Tegucigalpa", "Central America Standard Time");
    javaToWindowsZones.put("America/Thule", "Atlantic Standard Time");
    javaToWindowsZones.put("America/Thunder_Bay", "Eastern Standard Time");
    javaToWindowsZones.put("America/Tijuana", "Pacific Standard Time (Mexico)");
    javaToWindowsZones.put("America/Toronto", "Eastern Standard Time");
    javaToWindowsZones.put("America/Tortola", "SA Western Standard Time");
    javaToWindowsZones.put("America/Vancouver", "Pacific Standard Time");
    javaToWindowsZones.put("America/Virgin", "SA Western Standard Time");
    javaToWindowsZones.put("America/Whitehorse", "Pacific Standard Time");
    javaToWindowsZones.put("America/Winnipeg", "Central Standard Time");
    javaToWindowsZones.put("America/Yakutat", "Alaskan Standard Time");
    javaToWindowsZones.put("America/Yellowknife", "Mountain Standard Time");
    javaToWindowsZones.put("Antarctica/Casey", "Central Pacific Standard Time");
    javaToWindowsZones.put("Antarctica/Davis", "SE Asia Standard Time");
    javaToWindowsZones.put("Antarctica/DumontDUrville", "West Pacific Standard Time");
    javaToWindowsZones.put("Antarctica/Macquarie", "Central Pacific Standard Time");
    javaToWindowsZones.put("Antarctica/Mawson", "West Asia Standard Time");
    javaToWindowsZones.put("Antarctica/McMurdo", "New Zealand Standard Time");
    javaToWindowsZones.put("Antarctica/Palmer", "Pacific SA Standard Time");
    javaToWindowsZones.put("Antarctica/Rothera", "SA Eastern Standard Time");
    javaToWindowsZones.put("Antarctica/South_Pole", "New Zealand Standard Time");
    javaToWindowsZones.put("Antarctica/Syowa", "E. Africa Standard Time");
    javaToWindowsZones.put("Antarctica/Vostok", "Central Asia Standard Time");
    javaToWindowsZones.put("Arctic/Longyearbyen", "W. Europe Standard Time");
    javaToWindowsZones.put("Asia/Aden", "Arab Standard Time");
    javaToWindowsZones.put("Asia/Almaty", "Central Asia Standard Time");
    javaToWindowsZones.put("Asia/Amman", "Jordan Standard Time");
    javaToWindowsZones.put("Asia/Anadyr", "Russia Time Zone 11");
    javaToWindowsZones.put("Asia/Aqtau", "West Asia Standard Time");
    javaToWindowsZones.put("Asia/Aqtobe", "West Asia Standard Time");
    javaToWindowsZones.put("Asia/Ashgabat", "West Asia Standard Time");
    javaToWindowsZones.put("Asia/Ashkhabad", "West Asia Standard Time");
    javaToWindowsZones.put("Asia/Atyrau", "West Asia Standard Time");
    javaToWindowsZones.put("Asia/Baghdad", "Arabic Standard Time");
    javaToWindowsZones.put("Asia/Bahrain", "Arab Standard Time");
    javaToWindowsZones.put("Asia/Baku", "Azerbaijan Standard Time");
    javaToWindowsZones.put("Asia/Bangkok", "SE Asia Standard Time");
    javaToWindowsZones.put("Asia/Barnaul", "Altai Standard Time");
    javaToWindowsZones.put("Asia/Beirut", "Middle East Standard Time");
    javaToWindowsZones.put("Asia/Bishkek", "Central Asia Standard Time");
    javaToWindowsZones.put("Asia/Brunei", "Singapore Standard Time");
    javaToWindowsZones.put("Asia/Calcutta", "India Standard Time");
    javaToWindowsZones.put("Asia/Chita", "Transbaikal Standard Time");
    javaToWindowsZones.put("Asia/Choibalsan", "Ulaanbaatar Standard Time");
    javaToWindowsZones.put("Asia/Chongqing", "Ulaanbaatar Standard Time");
    javaToWindowsZones.put("Asia/Chungking", "Ulaanbaatar Standard Time");
    javaToWindowsZones.put("Asia/Colombo", "Sri Lanka Standard Time");
    javaToWindowsZones.put("Asia/Dacca", "Bangladesh Standard Time");
    javaToWindowsZones.put("Asia/Damascus", "Syria Standard Time");
    javaToWindowsZones.put("Asia/Dhaka", "Bangladesh Standard Time");
    javaToWindowsZones.put("Asia/Dili", "Tokyo Standard Time");
    javaToWindowsZones.put("Asia/Dubai", "Arabian Standard Time");
    javaToWindowsZones.put("Asia/Dushanbe", "West Asia Standard Time");
    javaToWindowsZones.put("Asia/Gaza", "West Bank Standard Time");
    javaToWindowsZones.put("Asia/Harbin", "China Standard Time");
    javaToWindowsZones.put("Asia/Hebron", "SE Asia Standard Time");
    javaToWindowsZones.put("Asia/Ho_Chi_Minh", "West Bank Standard Time");
    javaToWindowsZones.put("Asia/Hong_Kong", "China Standard Time");
    javaToWindowsZones.put("Asia/Hovd", "W. Mongolia Standard Time");
    javaToWindowsZones.put("Asia/Irkutsk", "North Asia East Standard Time");
    javaToWindowsZones.put("Asia/Istanbul", "SE Asia Standard Time");
    javaToWindowsZones.put("Asia/Jakarta", "SE Asia Standard Time");
    javaToWindowsZones.put("Asia/Jayapura", "Tokyo Standard Time");
    javaToWindowsZones.put("Asia/Jerusalem", "Israel Standard Time");
    javaToWindowsZones.put("Asia/Kabul", "Afghanistan Standard Time");
    javaToWindowsZones.put("Asia/Kamchatka", "Russia Time Zone 11");
    javaToWindowsZones.put("Asia/Karachi", "Pakistan Standard Time");
    javaToWindowsZones.put("Asia/Kashgar", "China Standard Time");
    javaToWindowsZones.put("Asia/Kathmandu", "Nepal Standard Time");
    javaToWindowsZones.put("Asia/Katmandu", "Nepal Standard Time");
    javaToWindowsZones.put("Asia/Khandyga", "Yakutsk Standard Time");
    javaToWindowsZones.put("Asia/Kolkata", "India Standard Time");
    javaToWindowsZones.put("Asia/Krasnoyarsk", "North Asia Standard Time");
    javaToWindowsZones.put("Asia/Kuala_Lumpur", "Singapore Standard Time");
    javaToWindowsZones.put("Asia/Kuching", "Singapore Standard Time");
    javaToWindowsZones.put("Asia/Kuwait", "Arab Standard Time");
    javaToWindowsZones.put("Asia/Macao", "China Standard Time");
    javaToWindowsZones.put("Asia/Macau", "China Standard Time");
    javaToWindowsZones.put("Asia/Magadan", "Magadan Standard Time");
    javaToWindowsZones.put("Asia/Makassar", "Singapore Standard Time");
    javaToWindowsZones.put("Asia/Manila", "Singapore Standard Time");
    javaToWindowsZones.put("Asia/Muscat", "Arabian Standard Time");
    javaToWindowsZones.put("Asia/Nicosia", "GTB Standard Time");
    javaToWindowsZones.put("Asia/Novokuznetsk", "North Asia Standard Time");
    javaToWindowsZones.put("Asia/Novosibirsk", "N. Central Asia Standard Time");
    javaToWindowsZones.put("Asia/Omsk", "Omsk Standard Time");
    javaToWindowsZones.put("Asia/Oral", "West Asia Standard Time");
    javaToWindowsZones.put("Asia/Phnom_Penh", "SE Asia Standard Time");
    javaToWindowsZones.put("Asia/Pontianak", "SE Asia Standard Time");
    javaToWindowsZones.put("Asia/Pyongyang", "North Korea Standard Time");
    javaToWindowsZones.put("Asia/Qatar", "Arab Standard Time");
    javaToWindowsZones.put("Asia/Qyzylorda", "Central Asia Standard Time");
    javaToWindowsZones.put("Asia/Rangoon", "Myanmar Standard Time");
    javaToWindowsZones.put("Asia/Riyadh", "Arab Standard Time");
    javaToWindowsZones.put("Asia/Saigon", "SE Asia Standard Time");
    javaToWindowsZones.put("Asia/Sakhalin", "Sakhalin Standard Time");
    javaToWindowsZones.put("Asia/Samarkand", "West Asia Standard Time");
    javaToWindowsZones.put("Asia/Seoul", "Korea Standard Time");
    javaToWindowsZones.put("Asia/Shanghai", "China Standard Time");
    javaToWindowsZones.put("Asia/Singapore", "Singapore Standard Time");
    javaToWindowsZones.put("Asia/Srednekolymsk", "Russia Time Zone 10");
    javaToWindowsZones.put("Asia/Taipei", "Taipei Standard Time");
    javaToWindowsZones.put("Asia/Tashkent", "West Asia Standard Time");
    javaToWindowsZones.put("Asia/Tbilisi", "Georgian Standard Time");
    javaToWindowsZones.put("Asia/Tehran", "Iran Standard Time");
    javaToWindowsZones.put("Asia/Tel_Aviv", "Israel Standard Time");
    javaToWindowsZones.put("Asia/Thimbu", "Bangladesh Standard Time");
    javaToWindowsZones.put("Asia/Thimphu", "Bangladesh Standard Time");
    javaToWindowsZones.put("Asia/Tokyo", "Tokyo Standard Time");
    javaToWindowsZones.put("Asia/Tomsk", "Tomsk Standard Time");
    javaToWindowsZones.put("Asia/Ujung_Pandang", "Singapore Standard Time");
    javaToWindowsZones.put("Asia/Ulaanbaatar", "Ulaanbaatar Standard Time");
    javaToWindowsZones.put("Asia/Ulan_Bator", "Ulaanbaatar Standard Time");
    javaToWindowsZones.put("Asia/Urumqi", "Central Asia Standard Time");
    javaToWindowsZones.put("Asia/Ust-Nera", "Vladivostok Standard Time");
    javaToWindowsZones.put("Asia/Vientiane", "SE Asia Standard Time");
    javaToWindowsZones.put("Asia/Vladivostok", "Vladivostok Standard Time");
    javaToWindowsZones.put("Asia/Yakutsk", "Yakutsk Standard Time");
    javaToWindowsZones.put("Asia/Yekaterinburg", "Ekaterinburg Standard Time");
    javaToWindowsZones.put("Asia/Yerevan", "Caucasus Standard Time");
    javaToWindowsZones.put("Atlantic/Azores", "Azores Standard Time");
    javaToWindowsZones.put("Atlantic/Bermuda", "Atlantic Standard Time");
    javaToWindowsZones.put("Atlantic/Canary", "GMT Standard Time");
    javaToWindowsZones.put("Atlantic/Cape_Verde", "Cape Verde Standard Time");
    javaToWindowsZones.put("Atlantic/Faeroe", "GMT Standard Time");
    javaToWindowsZones.put("Atlantic/Faroe", "GMT Standard Time");
    javaToWindowsZones.put("Atlantic/Jan_Mayen", "Central Europe Standard Time");
    javaToWindowsZones.put("Atlantic/Madeira", "GMT Standard Time");
    javaToWindowsZones.put("Atlantic/Reykjavik", "Greenwich Standard Time");
    javaToWindowsZones.put("Atlantic/South_Georgia", "UTC-02");
    javaToWindowsZones.put("Atlantic/St_Helena", "Greenwich Standard Time");
    javaToWindowsZones.put("Atlantic/Stanley", "SA Eastern Standard Time");
    javaToWindowsZones.put("Australia/ACT", "E. Australia Standard Time");
    javaToWindowsZones.put("Australia/Adelaide", "Cen. Australia Standard Time");
    javaToWindowsZones.put("Australia/Brisbane", "E. Australia Standard Time");
    javaToWindowsZones.put("Australia/Broken_Hill", "Cen. Australia Standard Time");
    javaToWindowsZones.put("Australia/Canberra", "E. Australia Standard Time");
    javaToWindowsZones.put("Australia/Currie", "Tasmania Standard Time");
    javaToWindowsZones.put("Australia/Darwin", "AUS Central Standard Time");
    javaToWindowsZones.put("Australia/Eucla", "Aus Central W. Standard Time");
    javaToWindowsZones.put("Australia/Hobart", "Tasmania Standard Time");
    javaToWindowsZones.put("Australia/LHI", "Lord Howe Standard Time");
    javaToWindowsZones.put("Australia/Lindeman", "E. Australia Standard Time");
    javaToWindowsZones.put("Australia/Lord_Howe", "Lord Howe Standard Time");
    javaToWindowsZones.put("Australia/Melbourne", "AUS Eastern Standard Time");
    javaToWindowsZones.put("Australia/NSW", "AUS Eastern Standard Time");
    javaToWindowsZones.put("Australia/North", "AUS Central Standard Time");
    javaToWindowsZones.put("Australia/Perth", "W. Australia Standard Time");
    javaToWindowsZones.put("Australia/Queensland", "AUS Eastern Standard Time");
    javaToWindowsZones.put("Australia/South", "AUS Central Standard Time");
    javaToWindowsZones.put("Australia/Sydney", "AUS Eastern Standard Time");
    javaToWindowsZones.put("Australia/Tasmania", "AUS Eastern Standard Time");
    javaToWindowsZones.put("Australia/Victoria", "AUS Eastern Standard Time");
    javaToWindowsZones.put("Australia/West", "W. Australia Standard Time");
    javaToWindowsZones.put("Australia/Yancowinna", "AUS Central Standard Time");
    javaToWindowsZones.put("Brazil/Acre", "SA Pacific Standard Time");
    javaToWindowsZones.put("Brazil/DeNoronha", "UTC-02");
    javaToWindowsZones.put("Brazil/East", "SA Eastern Standard Time");
    javaToWindowsZones.put("Brazil/West", "SA Western Standard Time");
    javaToWindowsZones.put("CET", "Central Europe Standard Time");
    javaToWindowsZones.put("CST6CDT", "Central Standard Time");
    javaToWindowsZones.put("Canada/Atlantic", "Atlantic Standard Time");
    javaToWindowsZones.put("Canada/Central", "Central Standard Time");
    javaToWindowsZones.put("Canada/East-Saskatchewan", "Central Standard Time");
    javaToWindowsZones.put("Canada/Eastern", "Eastern Standard Time");
    javaToWindowsZones.put("Canada/Mountain", "Mountain Standard Time");
    javaToWindowsZones.put("Canada/Newfoundland", "Newfoundland Standard Time");
    javaToWindowsZones.put("Canada/Pacific", "Pacific Standard Time");
    javaToWindowsZones.put("Canada/Saskatchewan", "Central Standard Time");
    javaToWindowsZones.put("Canada/Yukon", "Pacific Standard Time");
    javaToWindowsZones.put("Chile/Continental", "Pacific Standard Time");
    javaToWindowsZones.put("Chile/EasterIsland", "Pacific Standard Time");
    javaToWindowsZones.put("Cuba", "Cuba Standard Time");
    javaToWindowsZones.put("EET", "E. Europe Standard Time");
    javaToWindowsZones.put("EST5EDT", "Eastern Standard Time");
    javaToWindowsZones.put("Egypt", "Egypt Standard Time");
    javaToWindowsZones.put("Eire", "Greenwich Standard Time");
    javaToWindowsZones.put("Etc/GMT", "UTC");
    javaToWindowsZones.put("Etc/GMT+0", "Greenwich Standard Time");
    javaToWindowsZones.put("Etc/GMT+1", "Cape Verde Standard Time");
    javaToWindowsZones.put("Etc/GMT+10", "Hawaiian Standard Time");
    javaToWindowsZones.put("Etc/GMT+11", "UTC-11");
    javaToWindowsZones.put("Etc/GMT+12", "Dateline Standard Time");
    javaToWindowsZones.put("Etc/GMT+2", "UTC-02");
    javaToWindowsZones.put("Etc/GMT+3", "SA Eastern Standard Time");
    javaToWindowsZones.put("Etc/GMT+4", "SA Western Standard Time");
    javaToWindowsZones.put("Etc/GMT+5", "SA Pacific Standard Time");
    javaToWindowsZones.put("Etc/GMT+6", "Central America Standard Time");
    javaToWindowsZones.put("Etc/GMT+7", "US Mountain Standard Time");
    javaToWindowsZones.put("Etc/GMT+8", "UTC-08");
    javaToWindowsZones.put("Etc/GMT+9", "UTC-09");
    javaToWindowsZones.put("Etc/GMT-0", "UTC-09");
    javaToWindowsZones.put("Etc/GMT-1", "W. Central Africa Standard Time");
    javaToWindowsZones.put("Etc/GMT-10", "West Pacific Standard Time");
    javaToWindowsZones.put("Etc/GMT-11", "Central Pacific Standard Time");
    javaToWindowsZones.put("Etc/GMT-12", "UTC+12");
    javaToWindowsZones.put("Etc/GMT-13", "Tonga Standard Time");
    javaToWindowsZones.put("Etc/GMT-14", "Line Islands Standard Time");
    javaToWindowsZones.put("Etc/GMT-2", "South Africa Standard Time");
    javaToWindowsZones.put("Etc/GMT-3", "E. Africa Standard Time");
    javaToWindowsZones.put("Etc/GMT-4", "Arabian Standard Time");
    javaToWindowsZones.put("Etc/GMT-5", "West Asia Standard Time");
    javaToWindowsZones.put("Etc/GMT-6", "Central Asia Standard Time");
    javaToWindowsZones.put("Etc/GMT-7", "SE Asia Standard Time");
    javaToWindowsZones.put("Etc/GMT-8", "Singapore Standard Time");
    javaToWindowsZones.put("Etc/GMT-9", "Tokyo Standard Time");
    javaToWindowsZones.put("Etc/GMT0", "Greenwich Standard Time");
    javaToWindowsZones.put("Etc/Greenwich", "Greenwich Standard Time");
    javaToWindowsZones.put("Etc/UCT", "UTC");
    javaToWindowsZones.put("Etc/Universal", "UTC");
    javaToWindowsZones.put("Etc/Zulu", "UTC");
    javaToWindowsZones.put("Europe/Amsterdam", "W. Europe Standard Time");
    javaToWindowsZones.put("Europe/Andorra", "W. Europe Standard Time");
    javaToWindowsZones.put("Europe/Astrakhan", "Astrakhan Standard Time");
    javaToWindowsZones.put("Europe/Athens", "GTB Standard Time");
    javaToWindowsZones.put("Europe/Belfast", "Greenwich Standard Time");
    javaToWindowsZones.put("Europe/Belgrade", "Central Europe Standard Time");
    javaToWindowsZones.put("Europe/Berlin", "W. Europe Standard Time");
    javaToWindowsZones.put("Europe/Bratislava", "Central Europe Standard Time");
    javaToWindowsZones.put("Europe/Brussels", "Romance Standard Time");
    javaToWindowsZones.put("Europe/Bucharest", "GTB Standard Time");
    javaToWindowsZones.put("Europe/Budapest", "Central Europe Standard Time");
    javaToWindowsZones.put("Europe/Busingen", "W. Europe Standard Time");
    javaToWindowsZones.put("Europe/Chisinau", "E. Europe Standard Time");
    javaToWindowsZones.put("Europe/Copenhagen", "Romance Standard Time");
    javaToWindowsZones.put("Europe/Dublin", "GMT Standard Time");
    javaToWindowsZones.put("Europe/Gibraltar", "W. Europe Standard Time");
    javaToWindowsZones.put("Europe/Guernsey", "GMT Standard Time");
    javaToWindowsZones.put("Europe/Helsinki", "FLE Standard Time");
    javaToWindowsZones.put("Europe/Isle_of_Man", "GMT Standard Time");
    javaToWindowsZones.put("Europe/Istanbul", "Turkey Standard Time");
    javaToWindowsZones.put("Europe/Jersey", "GMT Standard Time");
    javaToWindowsZones.put("Europe/Kaliningrad", "Kaliningrad Standard Time");
    javaToWindowsZones.put("Europe/Kiev", "FLE Standard Time");
    javaToWindowsZones.put("Europe/Kirov", "Russian Standard Time");
    javaToWindowsZones.put("Europe/Lisbon", "GMT Standard Time");
    javaToWindowsZones.put("Europe/Ljubljana", "Central Europe Standard Time");
    javaToWindowsZones.put("Europe/London", "GMT Standard Time");
    javaToWindowsZones.put("Europe/Luxembourg", "W. Europe Standard Time");
    javaToWindowsZones.put("Europe/Madrid", "Romance Standard Time");
    javaToWindowsZones.put("Europe/Malta", "W. Europe Standard Time");
    javaToWindowsZones.put("Europe/Mariehamn", "FLE Standard Time");
    javaToWindowsZones.put("Europe/Minsk", "Belarus Standard Time");
    javaToWindowsZones.put("Europe/Monaco", "W. Europe Standard Time");
    javaToWindowsZones.put("Europe/Moscow", "Russian Standard Time");
    javaToWindowsZones.put("Europe/Nicosia", "E. Europe Standard Time");
    javaToWindowsZones.put("Europe/Oslo", "W. Europe Standard Time");
    javaToWindowsZones.put("Europe/Paris", "Romance Standard Time");
    javaToWindowsZones.put("Europe/Podgorica", "Central Europe Standard Time");
    javaToWindowsZones.put("Europe/Prague", "Central Europe Standard Time");
    javaToWindowsZones.put("Europe/Riga", "FLE Standard Time");
    javaToWindowsZones.put("Europe/Rome", "W. Europe Standard Time");
    javaToWindowsZones.put("Europe/Samara", "Russia Time Zone 3");
    javaToWindowsZones.put("Europe/San_Marino", "W. Europe Standard Time");
    javaToWindowsZones.put("Europe/Sarajevo", "Central European Standard Time");
    javaToWindowsZones.put("Europe/Saratov", "Astrakhan Standard Time");
    javaToWindowsZones.put("Europe/Simferopol", "Russian Standard Time");
    javaToWindowsZones.put("Europe/Skopje", "Central European Standard Time");
    javaToWindowsZones.put("Europe/Sofia", "FLE Standard Time");
    javaToWindowsZones.put("Europe/Stockholm", "W. Europe Standard Time");
    javaToWindowsZones.put("Europe/Tallinn", "FLE Standard Time");
    javaToWindowsZones.put("Europe/Tirane", "Central Europe Standard Time");
    javaToWindowsZones.put("Europe/Tiraspol", "E. Europe Standard Time");
    javaToWindowsZones.put("Europe/Ulyanovsk", "Astrakhan Standard Time");
    javaToWindowsZones.put("Europe/Uzhgorod", "FLE Standard Time");
    javaToWindowsZones.put("Europe/Vaduz", "W. Europe Standard Time");
    javaToWindowsZones.put("Europe/Vatican", "W. Europe Standard Time");
    javaToWindowsZones.put("Europe/Vienna", "W. Europe Standard Time");
    javaToWindowsZones.put("Europe/Vilnius", "FLE Standard Time");
    javaToWindowsZones.put("Europe/Volgograd", "Russian Standard Time");
    javaToWindowsZones.put("Europe/Warsaw", "Central European Standard Time");
    javaToWindowsZones.put("Europe/Zagreb", "Central European Standard Time");
    javaToWindowsZones.put("Europe/Zaporozhye", "FLE Standard Time");
    javaToWindowsZones.put("Europe/Zurich", "W. Europe Standard Time");
    javaToWindowsZones.put("GB", "Greenwich Standard Time");
    javaToWindowsZones.put("GB-Eire", "Greenwich Standard Time");
    javaToWindowsZones.put("GMT", "Greenwich Standard Time");
    javaToWindowsZones.put("GMT0", "Greenwich Standard Time");
    javaToWindowsZones.put("Greenwich", "Greenwich Standard Time");
    javaToWindowsZones.put("Hongkong", "China Standard Time");
    javaToWindowsZones.put("Iceland", "Greenwich Standard Time");
    javaToWindowsZones.put("Indian/Antananarivo", "E. Africa Standard Time");
    javaToWindowsZones.put("Indian/Chagos", "Central Asia Standard Time");
    javaToWindowsZones.put("Indian/Christmas", "SE Asia Standard Time");
    javaToWindowsZones.put("Indian/Cocos", "Myanmar Standard Time");
    javaToWindowsZones.put("Indian/Comoro", "E. Africa Standard Time");
    javaToWindowsZones.put("Indian/Kerguelen", "West Asia Standard Time");
    javaToWindowsZones.put("Indian/Mahe", "Mauritius Standard Time");
    javaToWindowsZones.put("Indian/Maldives", "West Asia Standard Time");
    javaToWindowsZones.put("Indian/Mauritius", "Mauritius Standard Time");
    javaToWindowsZones.put("Indian/Mayotte", "E. Africa Standard Time");
    javaToWindowsZones.put("Indian/Reunion", "Mauritius Standard Time");
    javaToWindowsZones.put("Iran", "Iran Standard Time");
    javaToWindowsZones.put("Israel", "Israel Standard Time");
    javaToWindowsZones.put("Jamaica", "Eastern Standard Time");
    javaToWindowsZones.put("Japan", "Tokyo Standard Time");
    javaToWindowsZones.put("Kwajalein", "UTC+12");
    javaToWindowsZones.put("Libya", "E. Europe Standard Time");
    javaToWindowsZones.put("MST7MDT", "Mountain Standard Time");
    javaToWindowsZones.put("Mexico/BajaNorte", "Pacific Standard Time");
    javaToWindowsZones.put("Mexico/BajaSur", "Mountain Standard Time");
    javaToWindowsZones.put("Mexico/General", "Central Standard Time (Mexico)");
    javaToWindowsZones.put("NZ", "New Zealand Standard Time");
    javaToWindowsZones.put("NZ-CHAT", "Chatham Islands Standard Time");
    javaToWindowsZones.put("Navajo", "Mountain Standard Time");
    javaToWindowsZones.put("PRC", "China Standard Time");
    javaToWindowsZones.put("Pacific/Apia", "Samoa Standard Time");
    javaToWindowsZones.put("Pacific/Auckland", "New Zealand Standard Time");
    javaToWindowsZones.put("Pacific/Bougainville", "Bougainville Standard Time");
    javaToWindowsZones.put("Pacific/Chatham", "Chatham Islands Standard Time");
    javaToWindowsZones.put("Pacific/Chuuk", "West Pacific Standard Time");
    javaToWindowsZones.put("Pacific/Easter", "Easter Island Standard Time");
    javaToWindowsZones.put("Pacific/Efate", "Central Pacific Standard Time");
    javaToWindowsZones.put("Pacific/Enderbury", "Tonga Standard Time");
    javaToWindowsZones.put("Pacific/Fakaofo", "Tonga Standard Time");
    javaToWindowsZones.put("Pacific/Fiji", "Fiji Standard Time");
    javaToWindowsZones.put("Pacific/Funafuti", "UTC+12");
    javaToWindowsZones.put("Pacific/Galapagos", "Central America Standard Time");
    javaToWindowsZones.put("Pacific/Gambier", "UTC-09");
    javaToWindowsZones.put("Pacific/Guadalcanal", "Central Pacific Standard Time");
    javaToWindowsZones.put("Pacific/Guam", "West Pacific Standard Time");
    javaToWindowsZones.put("Pacific/Honolulu", "Hawaiian Standard Time");
    javaToWindowsZones.put("Pacific/Johnston", "Hawaiian Standard Time");
    javaToWindowsZones.put("Pacific/Kiritimati", "Line Islands Standard Time");
    javaToWindowsZones.put("Pacific/Kosrae", "Central Pacific Standard Time");
    javaToWindowsZones.put("Pacific/Kwajalein", "UTC+12");
    javaToWindowsZones.put("Pacific/Majuro", "UTC+12");
    javaToWindowsZones.put("Pacific/Marquesas", "Marquesas Standard Time");
    javaToWindowsZones.put("Pacific/Midway", "UTC-11");
    javaToWindowsZones.put("Pacific/Nauru", "UTC+12");
    javaToWindowsZones.put("Pacific/Niue", "UTC-11");
    javaToWindowsZones.put("Pacific/Norfolk", "Norfolk Standard Time");
    javaToWindowsZones.put("Pacific/Noumea", "Central Pacific Standard Time");
    javaToWindowsZones.put("Pacific/Pago_Pago", "UTC-11");
    javaToWindowsZones.put("Pacific/Palau", "Tokyo Standard Time");
    javaToWindowsZones.put("Pacific/Pitcairn", "UTC-08");
    javaToWindowsZones.put("Pacific/Pohnpei", "Central Pacific Standard Time");
    javaToWindowsZones.put("Pacific/Ponape", "Central Pacific Standard Time");
    javaToWindowsZones.put("Pacific/Port_Moresby", "West Pacific Standard Time");
    javaToWindowsZones.put("Pacific/Rarotonga", "Hawaiian Standard Time");
    javaToWindowsZones.put("Pacific/Saipan", "West Pacific Standard Time");
    javaToWindowsZones.put("Pacific/Samoa", "UTC-11");
    javaToWindowsZones.put("Pacific/Tahiti", "Hawaiian Standard Time");
    javaToWindowsZones.put("Pacific/Tarawa", "UTC+12");
    javaToWindowsZones.put("Pacific/Tongatapu", "Tonga Standard Time");
    javaToWindowsZones.put("Pacific/Truk", "West Pacific Standard Time");
    javaToWindowsZones.put("Pacific/Wake", "UTC+12");
    javaToWindowsZones.put("Pacific/Wallis", "UTC+12");
    javaToWindowsZones.put("Pacific/Yap", "West Pacific Standard Time");
    javaToWindowsZones.put("PST8PDT", "Pacific Standard Time");
    javaToWindowsZones.put("Poland", "Central European Standard Time");
    javaToWindowsZones.put("Portugal", "GMT Standard Time");
    javaToWindowsZones.put("ROK", "Korea Standard Time");
    javaToWindowsZones.put("Singapore", "Singapore Standard Time");
    javaToWindowsZones.put("SystemV/AST4", "Atlantic Standard Time");
    javaToWindowsZones.put("SystemV/AST4ADT", "Atlantic Standard Time");
    javaToWindowsZones.put("SystemV/CST6", "Central Standard Time");
    javaToWindowsZones.put("SystemV/CST6CDT", "Central Standard Time");
    javaToWindowsZones.put("SystemV/EST5", "Eastern Standard Time");
    javaToWindowsZones.put("SystemV/EST5EDT", "Eastern Standard Time");
    javaToWindowsZones.put("SystemV/HST10", "Hawaiian Standard Time");
    javaToWindowsZones.put("SystemV/MST7", "Mountain Standard Time");
    javaToWindowsZones.put("SystemV/MST7MDT", "Mountain Standard Time");
    javaToWindowsZones.put("SystemV/PST8", "Pacific Standard Time");
    javaToWindowsZones.put("SystemV/PST8PDT", "Pacific Standard Time");
    javaToWindowsZones.put("SystemV/YST9", "Alaskan Standard Time");
    javaToWindowsZones.put("SystemV/YST9YDT", "Alaskan Standard Time");
    javaToWindowsZones.put("Turkey", "Turkey Standard Time");
    javaToWindowsZones.put("UCT", "UTC");
    javaToWindowsZones.put("US/Alaska", "Alaskan Standard Time");
    javaToWindowsZones.put("US/Aleutian", "Aleutian Standard Time");
    javaToWindowsZones.put("US/Arizona", "Mountain Standard Time");
    javaToWindowsZones.put("US/Central", "Central Standard Time");
    javaToWindowsZones.put("US/East-Indiana", "Eastern Standard Time");
    javaToWindowsZones.put("US/Eastern", "Eastern Standard Time");
    javaToWindowsZones.put("US/Hawaii", "Hawaiian Standard Time");
    javaToWindowsZones.put("US/Indiana-Starke", "Central Standard Time");
    javaToWindowsZones.put("US/Michigan", "Eastern Standard Time");
    javaToWindowsZones.put("US/Mountain", "Mountain Standard Time");
    javaToWindowsZones.put("US/Pacific", "Pacific Standard Time");
    javaToWindowsZones.put("US/Pacific-New", "Pacific Standard Time");
    javaToWindowsZones.put("US/Samoa", "Samoa Standard Time");
    javaToWindowsZones.put("UTC", "UTC");
    javaToWindowsZones.put("Universal", "UTC");
    javaToWindowsZones.put("W-SU", "Russian Standard Time");
    javaToWindowsZones.put("WET", "W. Europe Standard Time");
    javaToWindowsZones.put("Zulu", "UTC");
    javaToWindowsZones.put("EST", "Eastern Standard Time");
    javaToWindowsZones.put("HST", "Hawaiian Standard Time");
    javaToWindowsZones.put("MST", "Mountain Standard Time");
    javaToWindowsZones.put("ACT", "Central Standard Time");
    javaToWindowsZones.put("AET", "Eastern Standard Time");
    javaToWindowsZones.put("AGT", "Argentina Standard Time");
    javaToWindowsZones.put("ART", "E. Europe Standard Time");
    javaToWindowsZones.put("AST", "Alaskan Standard Time");
    javaToWindowsZones.put("BET", "E. South America Standard Time");
    javaToWindowsZones.put("BST", "Bangladesh Standard Time");
    javaToWindowsZones.put("CAT", "W. Central Africa Standard Time");
    javaToWindowsZones.put("CNT", "Newfoundland Standard Time");
    javaToWindowsZones.put("CST", "Central Standard Time");
    javaToWindowsZones.put("CTT", "China Standard Time");
    javaToWindowsZones.put("EAT", "E. Africa Standard Time");
    javaToWindowsZones.put("ECT", "Central European Standard Time");
    javaToWindowsZones.put("IET", "Eastern Standard Time");
    javaToWindowsZones.put("IST", "India Standard Time");
    javaToWindowsZones.put("JST", "Tokyo Standard Time");
    javaToWindowsZones.put("MIT", "Samoa Standard Time");
    javaToWindowsZones.put("NET", "Caucasus Standard Time");
    javaToWindowsZones.put("NST", "New Zealand Standard Time");
    javaToWindowsZones.put("PLT", "Pakistan Standard Time");
    javaToWindowsZones.put("PNT", "Mountain Standard Time");
    javaToWindowsZones.put("PRT", "Atlantic Standard Time");
    javaToWindowsZones.put("PST", "Pacific Standard Time");
    javaToWindowsZones.put("SST", "Central Pacific Standard Time");
    javaToWindowsZones.put("SAST", "South Africa Standard Time");
    javaToWindowsZones.put("VST", "SE Asia Standard Time");
    
    // Windows to Java IDs
    windowsToJavaZones.put("Afghanistan Standard Time", "Asia/Kabul");
    windowsToJavaZones.put("Alaskan Standard Time", "America/Anchorage");
    windowsToJavaZones.put("Aleutian Standard Time", "America/Adak");
    windowsToJavaZones.put("Altai Standard Time", "Asia/Barnaul");
    windowsToJavaZones.put("Arab Standard Time", "Asia/Riyadh");
    windowsToJavaZones.put("Arabian Standard Time", "Asia/Dubai");
    windowsToJavaZones.put("Arabic Standard Time", "Asia/Baghdad");
    windowsToJavaZones.put("Argentina Standard Time", "America/Buenos_Aires");
    windowsToJavaZones.put("Astrakhan Standard Time", "Europe/Astrakhan");
    windowsToJavaZones.put("Atlantic Standard Time", "America/Halifax");
    windowsToJavaZones.put("AUS Central Standard Time", "Australia/Darwin");
    windowsToJavaZones.put("Aus Central W. Standard Time", "Australia/Eucla");
    windowsToJavaZones.put("AUS Eastern Standard Time", "Australia/Sydney");
    windowsToJavaZones.put("Azerbaijan Standard Time", "Asia/Baku");
    windowsToJavaZones.put("Azores Standard Time", "Atlantic/Azores");
    windowsToJavaZones.put("Bahia Standard Time", "America/Bahia");
    windowsToJavaZones.put("Bangladesh Standard Time", "Asia/Dhaka");
    windowsToJavaZones.put("Belarus Standard Time", "Europe/Minsk");
    windowsToJavaZones.put("Bougainville Standard Time", "Pacific/Bougainville");
    windowsToJavaZones.put("Canada Central Standard Time", "America/Regina");
    windowsToJavaZones.put("Cape Verde Standard Time", "Atlantic/Cape_Verde");
    windowsToJavaZones.put("Caucasus Standard Time", "Asia/Yerevan");
    windowsToJavaZones.put("Cen. Australia Standard Time", "Australia/Adelaide");
    windowsToJavaZones.put("Central America Standard Time", "America/Guatemala");
    windowsToJavaZones.put("Central Asia Standard Time", "Asia/Almaty");
    windowsToJavaZones.put("Central Brazilian Standard Time", "America/Cuiaba");
    windowsToJavaZones.put("Central Europe Standard Time", "Europe/Budapest");
    windowsToJavaZones.put("Central European Standard Time", "Europe/Warsaw");
    windowsToJavaZones.put("Central Pacific Standard Time", "Pacific/Guadalcanal");
    windowsToJavaZones.put("Central Standard Time (Mexico)", "America/Mexico_City");
    windowsToJavaZones.put("Central Standard Time", "America/Chicago");
    windowsToJavaZones.put("Chatham Islands Standard Time", "Pacific/Chatham");
    windowsToJavaZones.put("China Standard Time", "Asia/Shanghai");
    windowsToJavaZones.put("Cuba Standard Time", "America/Havana");
    windowsToJavaZones.put("Dateline Standard Time", "Etc/GMT+12");
    windowsToJavaZones.put("E. Africa Standard Time", "Africa/Nairobi");
    windowsToJavaZones.put("E. Australia Standard Time", "Australia/Brisbane");
    windowsToJavaZones.put("E. Europe Standard Time", "Europe/Chisinau");
    windowsToJavaZones.put("E. South America Standard Time", "America/Sao_Paulo");
    windowsToJavaZones.put("Easter Island Standard Time", "Pacific/Easter");
    windowsToJavaZones.put("Eastern Standard Time (Mexico)", "America/Cancun");
    windowsToJavaZones.put("Eastern Standard Time", "America/New_York");
    windowsToJavaZones.put("Egypt Standard Time", "Africa/Cairo");
    windowsToJavaZones.put("Ekaterinburg Standard Time", "Asia/Yekaterinburg");
    windowsToJavaZones.put("Fiji Standard Time", "Pacific/Fiji");
    windowsToJavaZones.put("FLE Standard Time", "Europe/Kiev");
    windowsToJavaZones.put("Georgian Standard Time", "Asia/Tbilisi");
    windowsToJavaZones.put("GMT Standard Time", "Europe/London");
    windowsToJavaZones.put("Greenland Standard Time", "America/Godthab");
    windowsToJavaZones.put("Greenwich Standard Time", "Atlantic/Reykjavik");
    windowsToJavaZones.put("GTB Standard Time", "Europe/Bucharest");
    windowsToJavaZones.put("Haiti Standard Time", "America/Port-au-Prince");
    windowsToJavaZones.put("Hawaiian Standard Time", "Pacific/Honolulu");
    windowsToJavaZones.put("India Standard Time", "Asia/Calcutta");
    windowsToJavaZones.put("Iran Standard Time", "Asia/Tehran");
    windowsToJavaZones.put("Israel Standard Time", "Asia/Jerusalem");
    windowsToJavaZones.put("Jordan Standard Time", "Asia/Amman");
    windowsToJavaZones.put("Kaliningrad Standard Time", "Europe/Kaliningrad");
    windowsToJavaZones.put("Korea Standard Time", "Asia/Seoul");
    windowsToJavaZones.put("Libya Standard Time", "Africa/Tripoli");
    windowsToJavaZones.put("Line Islands Standard Time", "Pacific/Kiritimati");
    windowsToJavaZones.put("Lord Howe Standard Time", "Australia/Lord_Howe");
    windowsToJavaZones.put("Magadan Standard Time", "Asia/Magadan");
    windowsToJavaZones.put("Marquesas Standard Time", "Pacific/Marquesas");
    windowsToJavaZones.put("Mauritius Standard Time", "Indian/Mauritius");
    windowsToJavaZones.put("Middle East Standard Time", "Asia/Beirut");
    windowsToJavaZones.put("Montevideo Standard Time", "America/Montevideo");
    windowsToJavaZones.put("Morocco Standard Time", "Africa/Casablanca");
    windowsToJavaZones.put("Mountain Standard Time (Mexico)", "America/Chihuahua");
    windowsToJavaZones.put("Mountain Standard Time", "America/Denver");
    windowsToJavaZones.put("Myanmar Standard Time", "Asia/Rangoon");
    windowsToJavaZones.put("N. Central Asia Standard Time", "Asia/Novosibirsk");
    windowsToJavaZones.put("Namibia Standard Time", "Africa/Windhoek");
    windowsToJavaZones.put("Nepal Standard Time", "Asia/Katmandu");
    windowsToJavaZones.put("New Zealand Standard Time", "Pacific/Auckland");
    windowsToJavaZones.put("Newfoundland Standard Time", "America/St_Johns");
    windowsToJavaZones.put("Norfolk Standard Time", "Pacific/Norfolk");
    windowsToJavaZones.put("North Asia East Standard Time", "Asia/Irkutsk");
    windowsToJavaZones.put("North Asia Standard Time", "Asia/Krasnoyarsk");
    windowsToJavaZones.put("North Korea Standard Time", "Asia/Pyongyang");
    windowsToJavaZones.put("Omsk Standard Time", "Asia/Omsk");
    windowsToJavaZones.put("Pacific SA Standard Time", "America/Santiago");
    windowsToJavaZones.put("Pacific Standard Time (Mexico)", "America/Tijuana");
    windowsToJavaZones.put("Pacific Standard Time", "America/Los_Angeles");
    windowsToJavaZones.put("Pakistan Standard Time", "Asia/Karachi");
    windowsToJavaZones.put("Paraguay Standard Time", "America/Asuncion");
    windowsToJavaZones.put("Romance Standard Time", "Europe/Paris");
    windowsToJavaZones.put("Russia Time Zone 10", "Asia/Srednekolymsk");
    windowsToJavaZones.put("Russia Time Zone 11", "Asia/Kamchatka");
    windowsToJavaZones.put("Russia Time Zone 3", "Europe/Samara");
    windowsToJavaZones.put("Russian Standard Time", "Europe/Moscow");
    windowsToJavaZones.put("SA Eastern Standard Time", "America/Cayenne");
    windowsToJavaZones.put("SA Pacific Standard Time", "America/Bogota");
    windowsToJavaZones.put("SA Western Standard Time", "America/La_Paz");
    windowsToJavaZones.put("Saint Pierre Standard Time", "America/Miquelon");
    windowsToJavaZones.put("Sakhalin Standard Time", "Asia/Sakhalin");
    windowsToJavaZones.put("Samoa Standard Time", "Pacific/Apia");
    windowsToJavaZones.put("SE Asia Standard Time", "Asia/Bangkok");
    windowsToJavaZones.put("Singapore Standard Time", "Asia/Singapore");
    windowsToJavaZones.put("South Africa Standard Time", "Africa/Johannesburg");
    windowsToJavaZones.put("Sri Lanka Standard Time", "Asia/Colombo");
    windowsToJavaZones.put("Syria Standard Time", "Asia/Damascus");
    windowsToJavaZones.put("Taipei Standard Time", "Asia/Taipei");
    windowsToJavaZones.put("Tasmania Standard Time", "Australia/Hobart");
    windowsToJavaZones.put("Tocantins Standard Time", "America/Araguaina");
    windowsToJavaZones.put("Tokyo Standard Time", "Asia/Tokyo");
    windowsToJavaZones.put("Tomsk Standard Time", "Asia/Tomsk");
    windowsToJavaZones.put("Tonga Standard Time", "Pacific/Tongatapu");
    windowsToJavaZones.put("Transbaikal Standard Time", "Asia/Chita");
    windowsToJavaZones.put("Turkey Standard Time", "Europe/Istanbul");
    windowsToJavaZones.put("Turks And Caicos Standard Time", "America/Grand_Turk");
    windowsToJavaZones.put("Ulaanbaatar Standard Time", "Asia/Ulaanbaatar");
    windowsToJavaZones.put("US Eastern Standard Time", "America/Indianapolis");
    windowsToJavaZones.put("US Mountain Standard Time", "America/Phoenix");
    windowsToJavaZones.put("UTC", "Etc/GMT");
    windowsToJavaZones.put("UTC+12", "Etc/GMT-12");
    windowsToJavaZones.put("UTC-02", "Etc/GMT+2");
    windowsToJavaZones.put("UTC-08", "Etc/GMT+8");
    windowsToJavaZones.put("UTC-09", "Etc/GMT+9");
    windowsToJavaZones.put("UTC-11", "Etc/GMT+11");
    windowsToJavaZones.put("Venezuela Standard Time", "America/Caracas");
    windowsToJavaZones.put("Vladivostok Standard Time", "Asia/Vladivostok");
    windowsToJavaZones.put("W. Australia Standard Time", "Australia/Perth");
    windowsToJavaZones.put("W. Central Africa Standard Time", "Africa/Lagos");
    windowsToJavaZones.put("W. Europe Standard Time", "Europe/Berlin");
    windowsToJavaZones.put("W. Mongolia Standard Time", "Asia/Hovd");
    windowsToJavaZones.put("West Asia Standard Time", "Asia/Tashkent");
    windowsToJavaZones.put("West Bank Standard Time", "Asia/Hebron");
    windowsToJavaZones.put("West Pacific Standard Time", "Pacific/Port_Moresby");
    windowsToJavaZones.put("Yakutsk Standard Time", "Asia/Yakutsk");
    
    // Alternative Windows zone names
    zoneAliases.put("Turks and Caicos Standard Time", "Turks And Caicos Standard Time");
    zoneAliases.put("Cabo Verde Standard Time", "Cape Verde Standard Time");
    zoneAliases.put("Coordinated Universal Time", "UTC");
    zoneAliases.put("West Bank Gaza Standard Time", "West Bank Standard Time");
    zoneAliases.put("Jerusalem Standard Time", "Israel Standard Time");
    zoneAliases.put("Russia TZ 1 Standard Time", "Kaliningrad Standard Time");
    zoneAliases.put("Russia TZ 2 Standard Time", "Russian Standard Time");
    zoneAliases.put("Russia TZ 3 Standard Time", "Russia Time Zone 3");
    zoneAliases.put("Russia TZ 4 Standard Time", "Ekaterinburg Standard Time");
    zoneAliases.put("Russia TZ 6 Standard Time", "North Asia Standard Time");
    zoneAliases.put("Russia TZ 7 Standard Time", "North Asia East Standard Time");
    zoneAliases.put("Russia TZ 8 Standard Time", "Yakutsk Standard Time");
    zoneAliases.put("Russia TZ 9 Standard Time", "Vladivostok Standard Time");
    zoneAliases.put("Russia TZ 10 Standard Time", "Russia Time Zone 10");
    zoneAliases.put("Russia TZ 11 Standard Time", "Russia Time Zone 11");
    zoneAliases.put("Novosibirsk Standard Time", "N. Central Asia Standard Time");
    zoneAliases.put("Malay Peninsula Standard Time", "Singapore Standard Time");

    // Zone abbreviations to UTC offsets
    zoneAbbreviationOffsets.put("ACDT", "+1030");
    zoneAbbreviationOffsets.put("ACST", "+0930");
    zoneAbbreviationOffsets.put("ADT", "-0300");
    zoneAbbreviationOffsets.put("AEDT", "+1100");
    zoneAbbreviationOffsets.put("AEST", "+1000");
    zoneAbbreviationOffsets.put("AHDT", "-0900");
    zoneAbbreviationOffsets.put("AHST", "-1000");
    zoneAbbreviationOffsets.put("AST", "-0400");
    zoneAbbreviationOffsets.put("AT", "-0200");
    zoneAbbreviationOffsets.put("AWDT", "+0900");
    zoneAbbreviationOffsets.put("AWST", "+0800");
    zoneAbbreviationOffsets.put("BAT", "+0300");
    zoneAbbreviationOffsets.put("BDST", "+0200");
    zoneAbbreviationOffsets.put("BET", "-1100");
    zoneAbbreviationOffsets.put("BST", "-0300");
    zoneAbbreviationOffsets.put("BT", "+0300");
    zoneAbbreviationOffsets.put("BZT2", "-0300");
    zoneAbbreviationOffsets.put("CADT", "+1030");
    zoneAbbreviationOffsets.put("CAST", "+0930");
    zoneAbbreviationOffsets.put("CAT", "-1000");
    zoneAbbreviationOffsets.put("CCT", "+0800");
    zoneAbbreviationOffsets.put("CDT", "-0500");
    zoneAbbreviationOffsets.put("CED", "+0200");
    zoneAbbreviationOffsets.put("CET", "+0100");
    zoneAbbreviationOffsets.put("CEST", "+0200");
    zoneAbbreviationOffsets.put("CST", "-0600");
    zoneAbbreviationOffsets.put("EAST", "+1000");
    zoneAbbreviationOffsets.put("EDT", "-0400");
    zoneAbbreviationOffsets.put("EED", "+0300");
    zoneAbbreviationOffsets.put("EET", "+0200");
    zoneAbbreviationOffsets.put("EEST", "+0300");
    zoneAbbreviationOffsets.put("EST", "-0500");
    zoneAbbreviationOffsets.put("FST", "+0200");
    zoneAbbreviationOffsets.put("FWT", "+0100");
    zoneAbbreviationOffsets.put("GMT", "+0000");
    zoneAbbreviationOffsets.put("GST", "+1000");
    zoneAbbreviationOffsets.put("HDT", "-0900");
    zoneAbbreviationOffsets.put("HST", "-1000");
    zoneAbbreviationOffsets.put("IDLE", "+1200");
    zoneAbbreviationOffsets.put("IDLW", "-1200");
    zoneAbbreviationOffsets.put("IST", "+0530");
    zoneAbbreviationOffsets.put("IT", "+0330");
    zoneAbbreviationOffsets.put("JST", "+0900");
    zoneAbbreviationOffsets.put("JT", "+0700");
    zoneAbbreviationOffsets.put("MDT", "-0600");
    zoneAbbreviationOffsets.put("MED", "+0200");
    zoneAbbreviationOffsets.put("MET", "+0100");
    zoneAbbreviationOffsets.put("MEST", "+0200");
    zoneAbbreviationOffsets.put("MEWT", "+0100");
    zoneAbbreviationOffsets.put("MST", "-0700");
    zoneAbbreviationOffsets.put("MT", "+0800");
    zoneAbbreviationOffsets.put("NDT", "-0230");
    zoneAbbreviationOffsets.put("NFT", "-0330");
    zoneAbbreviationOffsets.put("NT", "-1100");
    zoneAbbreviationOffsets.put("NST", "+0630");
    zoneAbbreviationOffsets.put("NZ", "+1100");
    zoneAbbreviationOffsets.put("NZST", "+1200");
    zoneAbbreviationOffsets.put("NZDT", "+1300");
    zoneAbbreviationOffsets.put("NZT", "+1200");
    zoneAbbreviationOffsets.put("PDT", "-0700");
    zoneAbbreviationOffsets.put("PST", "-0800");
    zoneAbbreviationOffsets.put("ROK", "+0900");
    zoneAbbreviationOffsets.put("SAD", "+1000");
    zoneAbbreviationOffsets.put("SAST", "+0900");
    zoneAbbreviationOffsets.put("SAT", "+0900");
    zoneAbbreviationOffsets.put("SDT", "+1000");
    zoneAbbreviationOffsets.put("SST", "+0200");
    zoneAbbreviationOffsets.put("SWT", "+0100");
    zoneAbbreviationOffsets.put("USZ3", "+0400");
    zoneAbbreviationOffsets.put("USZ4", "+0500");
    zoneAbbreviationOffsets.put("USZ5", "+0600");
    zoneAbbreviationOffsets.put("USZ6", "+0700");
    zoneAbbreviationOffsets.put("UT", "-0000");
    zoneAbbreviationOffsets.put("UTC", "-0000");
    zoneAbbreviationOffsets.put("UZ10", "+1100");
    zoneAbbreviationOffsets.put("WAT", "-0100");
    zoneAbbreviationOffsets.put("WET", "-0000");
    zoneAbbreviationOffsets.put("WST", "+0800");
    zoneAbbreviationOffsets.put("YDT", "-0800");
    zoneAbbreviationOffsets.put("YST", "-0900");
    zoneAbbreviationOffsets.put("ZP4", "+0400");
    zoneAbbreviationOffsets.put("ZP5", "+0500");
    zoneAbbreviationOffsets.put("ZP6", "+0600");
 
  }

  public static String resolveZoneAlias(String zoneName) throws ODataException {
    // Alternate Windows spellings are first mapped to the canonical key, then that key is looked
    // up. Both lookups are case-sensitive.
    if (zoneAliases.containsKey(zoneName))
      zoneName = zoneAliases.get(zoneName);
    if (windowsToJavaZones.containsKey(zoneName))
      return windowsToJavaZones.get(zoneName);
    throw new ClientException("Unable to resolve the timezone \"" + zoneName + "\" to one recognized by the system.");
  }

  private static void initStandardFormats() {
    if (standardFormats == null) {
      synchronized (SmartDate.class) {
        if (standardFormats == null) {
          // Slots 0..15 are date-time formats with the date style as the outer step (SHORT,
          // MEDIUM, LONG, FULL) and the time style as the inner step. Slots 16..19 are date-only
          // and 20..23 are time-only, in the same style order. formatFull relies on these fixed
          // indexes.
          // Filled under a local name and published when complete, so the check above never
          // sees an array with empty slots.
          DateFormat[] standardFormats = new DateFormat[24];

          standardFormats[0] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
          standardFormats[1] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
          standardFormats[2] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
          standardFormats[3] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
          standardFormats[4] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
          standardFormats[5] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
          standardFormats[6] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
          standardFormats[7] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.FULL);
          standardFormats[8] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
          standardFormats[9] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
          standardFormats[10] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
          standardFormats[11] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.FULL);
          standardFormats[12] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);
          standardFormats[13] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);
          standardFormats[14] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
          standardFormats[15] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);

          standardFormats[16] = DateFormat.getDateInstance(DateFormat.SHORT);
          standardFormats[17] = DateFormat.getDateInstance(DateFormat.MEDIUM);
          standardFormats[18] = DateFormat.getDateInstance(DateFormat.LONG);
          standardFormats[19] = DateFormat.getDateInstance(DateFormat.FULL);

          standardFormats[20] = DateFormat.getTimeInstance(DateFormat.SHORT);
          standardFormats[21] = DateFormat.getTimeInstance(DateFormat.MEDIUM);
          standardFormats[22] = DateFormat.getTimeInstance(DateFormat.LONG);
          standardFormats[23] = DateFormat.getTimeInstance(DateFormat.FULL);
          SmartDate.standardFormats = standardFormats;
        }
      }
    }
  }

  // Converts a .NET time pattern to a Java-style pattern
  // Quoted literal sections are copied unchanged
  private static String convertPattern(String pattern) {
    if (StringUtils.isNullOrEmpty(pattern)) return pattern;
    // Results are cached by the original .NET pattern, and later calls return the cached text.
    if (convertedPatterns.containsKey(pattern))
      return (String) convertedPatterns.get(pattern);
    StringBuffer sb = new StringBuffer();

    int prevPos = -1, offset = 0;
    int end = 0;
    boolean processVal = true;
    do {
      // Splits the pattern at each quote; even-numbered segments are converted and odd-numbered
      // ones copied. Each segment starts at the quote that opened it, so the quote characters stay
      // in the output. The Java formatter therefore still treats those sections as literals.
      prevPos = pattern.indexOf("'", prevPos + 1);
      end = prevPos;
      if (processVal) {
        if (prevPos == -1) end = pattern.length();
        // Order matters: Z becomes ZZZ before z becomes Z, so .NET "zzz" ends up as "ZZZ" and "Z"
        // is not tripled twice. "dddd" must come before "ddd". f and F become S (fractional
        // seconds), t becomes a (AM/PM), g becomes G (era). For example, "yyyy-MM-dd HH:mm:ss.fff
        // zzz" becomes "yyyy-MM-dd HH:mm:ss.SSS ZZZ".
        sb.append(pattern.substring(offset, end).replaceAll("f", "S").replaceAll("F", "S").replaceAll("Z", "ZZZ").replaceAll("z", "Z").replaceAll("dddd", "EEEE").replaceAll("ddd", "EEE").replaceAll("t", "a").replaceAll("g", "G"));
        processVal = false;
      } else {
        sb.append(pattern.substring(offset, end));
        processVal = true;
      }
      offset = prevPos;
    } while (prevPos > -1);
    convertedPatterns.put(pattern, sb.toString());
    return sb.toString();

  }

  // Conversions between .NET ticks / Windows file time (1/10000 ms units) and Java epoch milliseconds
  private static long ticksToMillis(long ticks) {
    // .NET-style ticks count 1/10000 of a millisecond from 0001-01-01T00:00, and 62135596800000 is
    // the number of milliseconds from that origin to 1970-01-01T00:00. The integer division drops
    // the sub-millisecond digits, which the callers keep through setFraction. For example, ticks
    // 621355968000000000 give 0, and ticks 621355968000012345 give 1 with the remainder 2345 left
    // for setFraction.
    return ticks / 10000 - 62135596800000l;
  }
  
  private static long millisToTicks(long millis, int fraction) {
    // Inverse of ticksToMillis. The fraction (0..9999) puts the sub-millisecond digits back, so
    // millis 1 with fraction 2345 gives 621355968000012345.
    return (millis + 62135596800000l) * 10000 + fraction;
  }
  
  private static long filetimeToMillis(long ticks) {
    // Windows file time uses the same 1/10000 ms unit but counts from 1601-01-01. 11644473600000
    // is the number of milliseconds from that origin to 1970-01-01, so 116444736000000000 gives 0.
    return (ticks / 10000) - 11644473600000l;
  }
  
  private static long millisToFiletime(long millis, int fraction) {
    // Inverse of filetimeToMillis. Millis 0 with fraction 5 gives 116444736000000005.
    return (millis + 11644473600000l) * 10000 + fraction;
  }

  private void configureCalendar() {
    // With seven minimal days, week 1 is the first week that lies wholly in the year. Days before
    // it report the last week of the previous year from getWeekOfYear.
    calendar.setMinimalDaysInFirstWeek(7);
  }

  /**
   * Instances built from a Date keep only that Date until a calendar operation runs. The calendar
   * is then created in the default zone and the Date is dropped, so from then on getJavaDate and
   * formatting read the calendar. Every calendar access must call this first.
   */
  private void ensureCalendar() {
    if (calendar == null) {
      calendar = new GregorianCalendar(2000, 0, 1, 0, 0, 0);
      calendar.setTime(date);
      configureCalendar();
      date = null;
    }
  }
}
