package updatecheck;

/**
 * The steps of an update check, told to its listener.
 */
public class UpdateChecker {

    public interface UpdateListener {
        void onIdle();

        void onReady();

        void onPrepare();

        /**
         * A version newer than the installed one is offered.
         */
        void onUpdateFound(UpdateInfo info);

        /**
         * No newer version, or the check failed.
         */
        void onError(String error);

        void onProgress(int progress);
    }
}
