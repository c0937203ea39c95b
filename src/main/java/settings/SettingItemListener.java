package settings;

/**
 * Clicks on a settings row: the row itself, or its switch with the new state.
 */
public interface SettingItemListener {
    void onItemClick();

    void onSwitchChanged(boolean on);
}
