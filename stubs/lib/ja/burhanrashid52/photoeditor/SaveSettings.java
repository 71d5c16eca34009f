// Stand-in for a fork of PhotoEditor (ja.burhanrashid52.photoeditor, fork of com.burhanrashid52:photoeditor 3.0.x): the fork is not published; how an edited image is written.
package ja.burhanrashid52.photoeditor;

import android.graphics.Bitmap;

public class SaveSettings {

    private final boolean clearViewsEnabled;
    private final boolean transparencyEnabled;
    private final Bitmap.CompressFormat compressFormat;
    private final int compressQuality;

    private SaveSettings(Builder builder) {
        this.clearViewsEnabled = builder.clearViewsEnabled;
        this.transparencyEnabled = builder.transparencyEnabled;
        this.compressFormat = builder.compressFormat;
        this.compressQuality = builder.compressQuality;
    }

    boolean isClearViewsEnabled() {
        return clearViewsEnabled;
    }

    boolean isTransparencyEnabled() {
        return transparencyEnabled;
    }

    Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    int getCompressQuality() {
        return compressQuality;
    }

    public static class Builder {
        private boolean clearViewsEnabled = true;
        private boolean transparencyEnabled = true;
        private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        private int compressQuality = 100;

        public Builder setClearViewsEnabled(boolean enabled) {
            this.clearViewsEnabled = enabled;
            return this;
        }

        public Builder setTransparencyEnabled(boolean enabled) {
            this.transparencyEnabled = enabled;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat format) {
            this.compressFormat = format;
            return this;
        }

        /** 0 to 100, as for Bitmap.compress. */
        public Builder setCompressQuality(int quality) {
            this.compressQuality = quality;
            return this;
        }

        public SaveSettings build() {
            return new SaveSettings(this);
        }
    }
}
