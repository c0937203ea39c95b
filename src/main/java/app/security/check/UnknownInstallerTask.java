package app.security.check;

import com.quaroza.baselib.utils.LogUtil;

public class UnknownInstallerTask extends CleanTask {

    @Override
    public boolean isCancelled() {
        // Always reports pending; cancel only writes a log line.
        return false;
    }

    @Override
    public void cancel() {
        LogUtil.log("handleXXX", "delete unkonwn installer");
    }
}
