/*
 * Holds only public, non-final String instance fields with preset values and no methods, so each
 * ConfigValues object carries its own set that any holder can read or overwrite. The values form
 * groups: fifty-two key-event texts, one-character strings for a colon, a slash, the lowercase
 * letters, the digits and one uppercase letter, and short fragments named by a group and a
 * position word.
 */
package com.dream.tv;

/**
 * With no constructor declared, the default one runs every field initializer in declaration order.
 */
public class ConfigValues {

    /**
     * Each keyEvent text follows the shape of a key event's string form, covering action, key
     * code, scan code, meta state, flags, repeat count, event and down times, device id and
     * source, always ACTION_UP of KEYCODE_BACK with the same timings.
     */
    public String keyEventA = "action=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    /**
     * From keyEventB onward, each text starts with its own lowercase letter joined to "action", so
     * B begins "baction"; only keyEventA has no prefix.
     */
    public String keyEventB = "baction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x102";
    /**
     * Apart from the prefix, only the source varies: B, C and E end in 0x102, 0x103 and 0x104, and
     * every other letter keeps 0x101.
     */
    public String keyEventC = "caction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x103";
    public String keyEventD = "daction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventE = "eaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x104";
    public String keyEventF = "faction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    /**
     * D and F through Z are identical after their first character, so comparing any two of them is
     * decided by that character alone.
     */
    public String keyEventG = "gaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventH = "haction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventI = "iaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventJ = "jaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventK = "kaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventL = "laction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventM = "maction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventN = "naction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventO = "oaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventP = "paction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventQ = "qaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventR = "raction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventS = "saction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventT = "taction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventU = "uaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventV = "vaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventW = "waction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventX = "xaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventY = "yaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventZ = "zaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    /**
     * The Alt set repeats the first set exactly, so keyEventAltX equals keyEventX for every
     * letter, prefix and source included; editing one set leaves the other unchanged.
     */
    public String keyEventAltA = "action=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltB = "baction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x102";
    public String keyEventAltC = "caction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x103";
    public String keyEventAltD = "daction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltE = "eaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x104";
    public String keyEventAltF = "faction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltG = "gaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltH = "haction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltI = "iaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltJ = "jaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltK = "kaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltL = "laction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltM = "maction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltN = "naction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltO = "oaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltP = "paction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltQ = "qaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltR = "raction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltS = "saction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltT = "taction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltU = "uaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltV = "vaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltW = "waction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltX = "xaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltY = "yaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventAltZ = "zaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    /**
     * alphabetColon holds the same text as schemeMarkPart, and alphabetSlash the same as
     * delimiterPart; they are separate fields, so assigning one leaves the other as it was.
     */
    public String alphabetColon = ":";

    /**
     * Each alphabetLower field holds exactly the letter its name ends in, from a to z, as a
     * one-character String rather than a char.
     */
    public String alphabetLowerA = "a";
    public String alphabetLowerB = "b";
    public String alphabetLowerC = "c";
    public String alphabetLowerD = "d";
    public String alphabetLowerE = "e";
    public String alphabetLowerF = "f";
    public String alphabetLowerG = "g";
    public String alphabetLowerH = "h";
    public String alphabetLowerI = "i";
    public String alphabetLowerJ = "j";
    public String alphabetLowerK = "k";
    public String alphabetLowerL = "l";
    public String alphabetLowerM = "m";
    public String alphabetLowerN = "n";
    public String alphabetLowerO = "o";
    public String alphabetLowerP = "p";
    public String alphabetLowerQ = "q";
    public String alphabetLowerR = "r";
    public String alphabetLowerS = "s";
    public String alphabetLowerT = "t";
    public String alphabetLowerU = "u";
    public String alphabetLowerV = "v";
    public String alphabetLowerW = "w";
    public String alphabetLowerX = "x";
    public String alphabetLowerY = "y";
    public String alphabetLowerZ = "z";

    public String alphabetSlash = "/";

    /**
     * The digit fields hold "0" through "9", each matching the digit in its name.
     */
    public String alphabetDigit0 = "0";
    public String alphabetDigit1 = "1";
    public String alphabetDigit2 = "2";
    public String alphabetDigit3 = "3";
    public String alphabetDigit4 = "4";
    public String alphabetDigit5 = "5";
    public String alphabetDigit6 = "6";
    public String alphabetDigit7 = "7";
    public String alphabetDigit8 = "8";
    public String alphabetDigit9 = "9";

    /**
     * alphabetUpperA is the only uppercase single-letter field.
     */
    public String alphabetUpperA = "A";

    /**
     * From here on, the fields are fragments of one to four characters named by a group (scheme,
     * delimiter, host, domain, path, folder, file, id) and a position word; this class never joins
     * them, so the order in which they are combined is left to the code that reads them.
     */
    public String schemeLeadPart = "h";
    public String schemeInnerPart = "t";
    public String schemeTailPart = "p";
    public String schemeMarkPart = ":";
    public String delimiterPart = "/";
    public String hostLeadPart = "sta";
    /**
     * hostInnerPart contains a hyphen, the only fragment with a character other than a letter or
     * digit besides schemeMarkPart and delimiterPart.
     */
    public String hostInnerPart = "nd-i";
    public String hostTailPart = "n";
    public String domainInnerPart = "e";
    public String domainTailPart = "t";
    public String pathLeadPart = "te";
    public String pathInnerPart = "st";
    public String folderSecondPart = "e";
    public String folderThirdPart = "l";
    public String folderTailPart = "er";
    public String fileInnerPart = "i";
    public String fileTailPart = "e";
    /**
     * The id fragments mix cases and digits: idSecondPart and idTailPart contain digits, and
     * idLeadPart, idFourthPart and idTailPart contain capitals, so any case or letter-only
     * handling must keep these characters as they are.
     */
    public String idLeadPart = "St";
    public String idSecondPart = "4";
    public String idThirdPart = "nd";
    public String idFourthPart = "K";
    public String idSixthPart = "y";
    public String idTailPart = "Z9";

}
