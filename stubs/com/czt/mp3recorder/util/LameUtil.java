// Stand-in for the mp3recorder library's native LameUtil (its .so can't load here): hands on to the pure-Java LAME port jump3r.
package com.czt.mp3recorder.util;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/**
 * Where the library calls native LAME, init wires jump3r's encoder modules together and keeps one
 * encoder and its flags in static fields, so init must come before encode or flush, and close
 * clears both; each 16-bit sample is shifted into the top of a 32-bit int.
 */
public class LameUtil {
    private static Lame lame;
    private static LameGlobalFlags flags;

    public static void init(int inSamplerate, int inChannel, int outSamplerate, int outBitrate, int quality) {
        lame = new Lame();
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets p = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        p.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);

        flags = lame.lame_init();
        id3.id3tag_init(flags);
        flags.in_samplerate = inSamplerate;
        flags.num_channels = inChannel;
        flags.out_samplerate = outSamplerate;
        flags.brate = outBitrate;
        flags.quality = quality;
        lame.lame_init_params(flags);
    }

    public static int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
        return lame.lame_encode_buffer_int(flags, toInts(left, samples), toInts(right, samples), samples, mp3buf, 0, mp3buf.length);
    }

    // jump3r takes full-scale 32-bit samples.
    private static int[] toInts(short[] pcm, int samples) {
        int[] out = new int[samples];
        for (int i = 0; i < samples; i++) {
            out[i] = pcm[i] << 16;
        }
        return out;
    }

    public static int flush(byte[] mp3buf) {
        return lame.lame_encode_flush(flags, mp3buf, 0, mp3buf.length);
    }

    public static void close() {
        lame.lame_close(flags);
        lame = null;
        flags = null;
    }
}
