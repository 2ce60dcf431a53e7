/*
 * Builds an application URL and an application id by concatenating string fragments from a fresh
 * ConfigValues instance with this object's own key fields. getAppUrl rebuilds appUrl on each call
 * before returning it, so the empty initial value is only seen if the field is read directly
 * before any build. getVersionCode returns a fixed 1, and getAppId assembles its id anew on every
 * call without storing it.
 */
package com.dream.tv;

public class AppConfig {
    public String appUrl = "";
    public String schemeStart = "t";
    public String hostStart = "h";
    public String playStoreUrl = "https://www.play.google.com/?id=com.example.streamapp";
    public String pathStart = "p";

    public String hostEnd = "h";
    public String schemeEnd = "t";

    public String keyA = "A";
    public String keyP = "P";
    public String keyK = "K";
    public String keyV = "V";
    public String keyI = "I";
    public String keyF = "F";

    public String separator = ".";
    public String packageSuffix = "DemoApp1";

    public AppConfig() {
    }

    // Assembles the URL piece by piece from the fragments held in ConfigValues
    public void buildAppUrl() {
        ConfigValues cfg = new ConfigValues();
        // The concatenation order alone defines the URL. keyV, keyA, keyP, keyK and keyF are read
        // from this instance, so reassigning those public fields before a build changes the
        // result.
        appUrl = cfg.schemeLeadPart + cfg.schemeInnerPart + cfg.schemeInnerPart +
                cfg.schemeTailPart +
                cfg.schemeMarkPart +
                cfg.delimiterPart +
                cfg.delimiterPart +
                cfg.hostLeadPart +
                cfg.hostInnerPart +
                cfg.hostTailPart + "." + cfg.hostTailPart + cfg.domainInnerPart +
                cfg.domainTailPart + "." + cfg.pathLeadPart + cfg.pathInnerPart +
                cfg.delimiterPart +
                cfg.schemeLeadPart + cfg.folderSecondPart + cfg.folderThirdPart + cfg.schemeTailPart + cfg.schemeInnerPart + cfg.folderTailPart + cfg.delimiterPart + keyV + cfg.domainInnerPart + keyA + keyP + keyK + cfg.delimiterPart + keyF + cfg.fileInnerPart + cfg.folderThirdPart + cfg.fileTailPart + "." + cfg.schemeTailPart + cfg.schemeLeadPart + cfg.schemeTailPart;
    }


    public String getAppUrl() {
        ConfigValues cfg = new ConfigValues();
        // Rebuilding here means the returned value always reflects the current key fields, even if
        // appUrl was overwritten directly in between.
        buildAppUrl();
        return appUrl;
    }

    public int getVersionCode() {
        return 1;
    }

    public String getAppId() {
        ConfigValues cfg = new ConfigValues();
        // idSecondPart is used twice, in the second and fifth positions, so reordering or
        // deduplicating these terms changes the id.
        return cfg.idLeadPart + cfg.idSecondPart + cfg.idThirdPart + cfg.idFourthPart + cfg.idSecondPart + cfg.idSixthPart + cfg.domainInnerPart + cfg.idTailPart;
    }
}
