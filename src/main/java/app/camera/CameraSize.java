/*
 * Camera size record whose getStandardHeight buckets the pixel area into a standard height tier
 * and caches it in standardHeight, so later width or height changes are not reflected.
 */
package app.camera;

public class CameraSize{

    public long duration;

    public int type;

    public int width;

    public int height;

    public int standardHeight;

    public String path;

    public int getStandardHeight(){
        if(standardHeight != 0) return standardHeight;
        int px = width * height;
        // Tiers compare pixel area, not height: 1280 × 800 = 1,024,000 falls between 1280 × 720
        // and 1280 × 960, giving 720.
        if(px>=1920 * 1080)
            standardHeight = 1080;
        else if(px>=1280 * 960){
            standardHeight = 960;
        }else if(px >= 1280 * 720){
            standardHeight = 720;
        }else if(px >= 640 * 480){
            standardHeight = 480;
        }else if(px >= 480 * 360){
            standardHeight = 360;
        }else if(px >= 320 * 240){
            standardHeight = 240;
        }else
            standardHeight = height;

        return standardHeight;
    }

    public interface Kind {
        int KIND_FIRST = 1;
        int KIND_SECOND = 2;
    }

}
