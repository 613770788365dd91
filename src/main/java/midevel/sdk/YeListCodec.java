/*
 * Publishes a fixed, read-only list of codec and clock-rate pairs; the wrapper rejects additions
 * and removals, though each YeCodec in it stays mutable.
 */
package midevel.sdk;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class YeListCodec {

    /**
     * Insertion order is kept, and GSM at 8000 appears twice.
     */
    public static final List<YeCodec> CONSTANT_ListCodec = Collections.unmodifiableList(new LinkedList<YeCodec>() {{
        this.add(new YeCodec("opus", String.valueOf(48000)));
        this.add(new YeCodec("PCMU", String.valueOf(8000)));
        this.add(new YeCodec("PCMA", String.valueOf(8000)));
        this.add(new YeCodec("G722", String.valueOf(8000)));
        this.add(new YeCodec("GSM", String.valueOf(8000)));
        this.add(new YeCodec("G729", String.valueOf(8000)));
        this.add(new YeCodec("GSM", String.valueOf(8000)));
        this.add(new YeCodec("speex", String.valueOf(16000)));
        this.add(new YeCodec("speex", String.valueOf(8000)));
        this.add(new YeCodec("speex", String.valueOf(32000)));
    }});
}
