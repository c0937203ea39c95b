/*
 * Plain holder of a title, a summary and a long timestamp.
 */
package app.model;

public class TimedInfo {
    public String title;
    public String summary;
    public long timestamp;
}
