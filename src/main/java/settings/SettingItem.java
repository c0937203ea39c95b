package settings;

/**
 * One row of a settings list (SettingChildCard): status 1 shows the switch on, 2 off, 0 no switch;
 * a highlighted row gets a marked background.
 */
public class SettingItem {
    public int id;
    public String title;
    public String desc;
    public int status;
    public SettingItemListener listener;
    public boolean highlighted;

    public SettingItem(int id, String title, String desc, int status, SettingItemListener listener,
                       boolean highlighted) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.status = status;
        this.listener = listener;
        this.highlighted = highlighted;
    }
}
