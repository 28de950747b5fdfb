// Stand-in for the MP3 recorder library (com.audio.recorder.mp3.core.Mp3Recorder). The microphone and the encoder
// are a device and are not rebuilt: while recording, a timer thread writes silent MP3 frames (MPEG 2.5 layer III,
// 8000 Hz mono, 72 ms each) to the file it was given, reports the level 0 to the volume listener every 100 ms, and
// reports its states through the caller's handler with the library's message codes (2..8 are errors).
package com.audio.recorder.mp3.core;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Mp3Recorder {
    public static final int MSG_REC_STARTED = 0;
    public static final int MSG_REC_STOPPED = 1;
    public static final int MSG_ERROR_CREATE_FILE = 3;
    public static final int MSG_ERROR_WRITE_FILE = 7;
    public static final int MSG_ERROR_CLOSE_FILE = 8;
    private static final int FRAME_MS = 72;
    // Frame header FF E3 18 C0, then zeroed side info and data: a frame of silence.
    private static final byte[] SILENT_FRAME = new byte[72];

    static {
        SILENT_FRAME[0] = (byte) 0xFF;
        SILENT_FRAME[1] = (byte) 0xE3;
        SILENT_FRAME[2] = (byte) 0x18;
        SILENT_FRAME[3] = (byte) 0xC0;
    }

    public interface VolumeListener {
        void onVolumeChanged(int currentVolume);
    }

    private final String filePath;
    private Handler handler;
    private VolumeListener volumeListener;
    private volatile Thread thread;

    public Mp3Recorder(String filePath, int sampleRate) {
        this.filePath = filePath;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setVolumeListener(VolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new Thread() {
            @Override
            public void run() {
                record(this);
            }
        };
        thread.start();
    }

    /** Stops recording and returns once the file is complete. */
    public void stop() {
        Thread t;
        synchronized (this) {
            t = thread;
            thread = null;
        }
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record(Thread self) {
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            synchronized (this) {
                if (thread == self) {
                    thread = null;
                }
            }
            send(MSG_ERROR_CREATE_FILE);
            return;
        }
        send(MSG_REC_STARTED);
        long begin = System.currentTimeMillis();
        long frames = 0;
        try {
            while (true) {
                boolean last = thread != self;
                for (long due = (System.currentTimeMillis() - begin) / FRAME_MS + 1; frames < due; frames++) {
                    out.write(SILENT_FRAME);
                }
                if (last) {
                    break;
                }
                if (volumeListener != null) {
                    volumeListener.onVolumeChanged(0);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // stop() wakes the thread to write the last frames.
                }
            }
        } catch (IOException e) {
            send(MSG_ERROR_WRITE_FILE);
        }
        try {
            out.close();
        } catch (IOException e) {
            send(MSG_ERROR_CLOSE_FILE);
        }
        send(MSG_REC_STOPPED);
    }

    private void send(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
