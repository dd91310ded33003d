/*
 * Holds a fixed table of time zone identifiers, where a zone is looked up by its position in the
 * array.
 */
package unnamed;

/**
 * Each instance builds its own copy of the array.
 */
public class TimeZoneList
{
    /**
     * The table has 86 entries with indices 0 through 85, and any other index throws
     * ArrayIndexOutOfBoundsException. Some identifiers repeat, for example Europe/London at 18, 25
     * and 26, so several indices can map to one zone. Final fixes only the reference, and elements
     * can still be reassigned.
     */
    public final String[] timeZones = {
            // 0-10
            "Australia/West", "Europe/Vienna", "Europe/Brussels", "Europe/Sofia", 
            "Europe/Zagreb", "Europe/Prague", "Europe/Copenhagen", "Europe/Helsinki", 
            "Europe/Paris", "Europe/Berlin", "Europe/Athens",
            // 11-20
            "Europe/Budapest", "Europe/Rome", "Europe/Luxembourg", "Europe/Amsterdam",
            "Europe/Oslo", "Europe/Warsaw", "Europe/Lisbon", "Europe/London", 
            "Asia/Kamchatka", "Europe/Belgrade",
            // 21-30
            "Europe/Ljubljana", "Europe/Madrid", "Europe/Stockholm", "Europe/Zurich", 
            "Europe/London", "Europe/London", "Asia/Dubai", "Europe/Tallinn",
            "Europe/Tallinn", "Europe/Riga",
            //31-40
            "Europe/Bratislava", "Europe/Istanbul", "Europe/Dublin", "Asia/Tokyo", 
            "Asia/Manila", "Asia/Bangkok", "Indian/Maldives", "America/Montevideo", 
            "America/Lima", "America/Argentina/Buenos_Aires",
            //41-50
            "America/Santiago", "America/Caracas", "America/Guayaquil", "America/Guayaquil",
            "America/Asuncion", "America/La_Paz", "America/Belize", "America/Managua", 
            "America/Guatemala", "Asia/Shanghai",
            //51 - 60
            "Asia/Taipei", "America/Noronha", "America/St_Johns", "America/Mexico_City",
            "America/New_York", "Asia/Seoul", "Pacific/Fiji", "Asia/Tashkent",
            "Asia/Dushanbe", "Africa/Addis_Ababa",
            //61 - 70
            "Asia/Baku", "Africa/Johannesburg", "Africa/Algiers", "Africa/Cairo", 
            "Asia/Riyadh", "Asia/Tehran", "Asia/Baghdad", "Africa/Windhoek", 
            "Asia/Amman", "Asia/Kuwait",
            //71 - 80
            "Asia/Jakarta",  "Asia/Jerusalem", "Asia/Qatar",  "Africa/Lagos",
            "Africa/Harare", "Europe/Vilnius", "Africa/Casablanca", "Africa/Tunis", 
            "Asia/Kolkata",  "Asia/Vientiane",
            //81 - 85
            "Asia/Hong_Kong", "America/Bogota", "Asia/Kuala_Lumpur", "Asia/Singapore", 
            "Asia/Shanghai"
    };
}
