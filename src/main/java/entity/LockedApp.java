package entity;

/**
 * One locked app: its package, the password and lock type it was locked with, and its expiry time.
 */
public class LockedApp {
    public String packageName;
    public String password;
    public int lockType;
    public long expiredTime;

    public LockedApp(String packageName, String password, int lockType, long expiredTime) {
        this.packageName = packageName;
        this.password = password;
        this.lockType = lockType;
        this.expiredTime = expiredTime;
    }
}
