/*
 * Holds one audio stream's properties as public fields: length, sample rate, channels, encoding,
 * bitrate and its mode, and a success flag with a message.
 */
package com.projects.sebastian.Smuuz.Backend;

public class AudioFileInformations {

    /**
     * Mode names are ordered the same as the numeric codes noted on bitratemode.
     */
    public static enum mpg123_vbr { MPG123_CBR, MPG123_VBR, MPG123_ABR }
    public static enum mpg123_mode { MPG123_M_STEREO, MPG123_M_JOINT, MPG123_M_DUAL, MPG123_M_MONO }

    public long length;

    public long rate;
    public int channels;
    public int encoding;
    public int bitrate;
    public int bitratemode; /* 0 = CBR, 1 = VBR, 2 = ABR */

    /* Some error or success message */
    public String error;
    public boolean success;

}
