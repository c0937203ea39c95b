package app.security.check;

import com.quaroza.baselib.utils.LogUtil;

public class UnknownInstallerTask extends CleanTask {

    @Override
    public boolean isFinished() {
        // Always reports pending; clean only writes a log line.
        return false;
    }

    @Override
    public void clean() {
        LogUtil.log("handleXXX", "delete unkonwn installer");
    }
}
