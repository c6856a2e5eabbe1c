// Stand-in for the xiaobai install library's InstallRequest: one downloaded package to install.
package com.xiaobai.libs.base.install;

public class InstallRequest {

    private String key;
    private String filePath;
    private String packageName;
    private boolean silent;
    private boolean verify;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Installing without the system installer needs root; the stand-in always hands the package
     * to the system installer.
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Whether the file is checked entry by entry before it is installed.
     */
    public boolean isVerify() {
        return verify;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }
}
