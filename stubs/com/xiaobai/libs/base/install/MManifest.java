// Stand-in for the xiaobai install library's MManifest: what the package's manifest declares.
package com.xiaobai.libs.base.install;

public class MManifest {

    private final String packageName;
    private final int versionCode;

    public MManifest(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
