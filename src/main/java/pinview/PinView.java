package pinview;

import com.velmetor.safes.feature.pin.activity.BasePinActivity;

/**
 * A PIN pad: reports the entered input to its listener and can be cleared.
 */
public interface PinView {
    void setPinInputListener(BasePinActivity.PinInputListener listener);

    void clearInput();
}
