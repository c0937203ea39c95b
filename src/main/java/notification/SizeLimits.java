package notification;

public class SizeLimits {
    public static final int MAX_SIZE = 10241024;
}
