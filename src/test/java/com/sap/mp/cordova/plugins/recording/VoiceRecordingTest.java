/*
 * Drives the VoiceRecording plug-in through PluginCalls and checks its literal answer strings and
 * the answers gathered for the initAudioRecorder call. The shadowed media player is told that
 * every source lasts 1000 ms, and sound() builds a small MP4 with one AAC track that record()
 * writes to the recorder's output path in pieces. Tests follow the order the plug-in needs:
 * initAudioRecorder first, then startRecord, pause, startPlay, seekPlay, and close or closeDialog.
 * Other tests check refused calls before initialization, in the wrong state, and after the web
 * view is paused.
 */
package com.sap.mp.cordova.plugins.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.sap.mp.cordova.app.PluginCalls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's recorder writes no sound, so the test plays the microphone: while the plug-in
 * records, it writes a short AAC recording where the recorder's output goes.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordingTest {
    /**
     * JSON argument list for initAudioRecorder; %s takes the recording path, and every test passes
     * the same encryptionKey.
     */
    private static final String INIT = "[{\"path\":\"%s\",\"encryptionKey\":\"AAECAwQFBgcICQoLDA0ODxAREhMUFRYXGBkaGxwdHh8=\"}]";
    /**
     * Frames per written recording, so two merged recordings must hold 2 * FRAMES samples.
     */
    private static final int FRAMES = 20;

    private PluginCalls calls;
    private File dir;

    @Before
    public void start() throws Exception {
        calls = new PluginCalls();
        // Grants the recording and storage permissions on the shadowed application before any
        // plug-in call.
        shadowOf(calls.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every data source reports a 1000 ms duration and no preparation delay, which is where
        // the durations 1000 and 2000 asserted below come from.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Base directory for the paths handed to the plug-in.
        dir = new File(calls.activity.getFilesDir(), "VoiceRecordingPluginData");
    }

    @Test
    public void twoRecordingsAreMergedIntoOneAndPlayed() throws Exception {
        String recording = new File(dir, "memo.mp4").getPath();
        // send returns a handle that answers reads later; the first of them must carry newState
        // INITIALIZED.
        String init = calls.send("VoiceRecording", "initAudioRecorder", String.format(INIT, recording));
        assertEquals("INITIALIZED", state(calls.answers(init, 1).get(0), "newState"));

        // The first segment goes to the target path itself.
        record(recording);
        assertEquals("OK: {\"state\":\"RECORDING_PAUSED\",\"duration\":1000}", calls.call("VoiceRecording", "pause", "[]"));
        // After a pause the test writes the next segment to temp_0.mp4, the path it expects the
        // recorder to use, and the duration grows to 2000.
        record(new File(dir, "temp_0.mp4").getPath());
        assertEquals("OK: {\"state\":\"RECORDING_PAUSED\",\"duration\":2000}", calls.call("VoiceRecording", "pause", "[]"));

        // Starting playback must merge the segments: the target then holds one track of 2 * 20 =
        // 40 samples, and temp_0.mp4 is removed.
        assertEquals("OK: {\"state\":\"PLAYING\",\"duration\":2000}", calls.call("VoiceRecording", "startPlay", "[]"));
        List<Track> tracks = MovieCreator.build(recording).getTracks();
        assertEquals(1, tracks.size());
        assertEquals(2 * FRAMES, tracks.get(0).getSamples().size());
        assertFalse(new File(dir, "temp_0.mp4").exists());

        // Seeking to 500 keeps the reported total of 2000, while pausing playback reports 500, the
        // current position.
        assertEquals("OK: {\"state\":\"PLAYING\",\"duration\":2000}", calls.call("VoiceRecording", "seekPlay", "[500]"));
        assertEquals("OK: PLAYING", calls.call("VoiceRecording", "getState", "[]"));
        assertEquals("OK: {\"state\":\"PLAYING_PAUSED\",\"duration\":500}", calls.call("VoiceRecording", "pause", "[]"));
        assertEquals("OK: 500", calls.call("VoiceRecording", "getPlayPosition", "[]"));
        // Closing reports the change and the full duration, and the last answer for the init
        // handle must be a closed event.
        assertEquals("OK: {\"newState\":\"CLOSED\",\"changed\":true,\"duration\":2000}", calls.call("VoiceRecording", "close", "[]"));
        List<String> events = calls.answers(init, 2);
        assertEquals("closed", state(events.get(events.size() - 1), "event"));
    }

    @Test
    public void closingTheDialogInterruptsAndKeepsTheRecordingEncrypted() throws Exception {
        String recording = new File(dir, "memo.mp4").getPath();
        String init = calls.send("VoiceRecording", "initAudioRecorder", String.format(INIT, recording));
        calls.answers(init, 1);
        record(recording);
        // closeDialog during a recording answers OK, and the last answer for the init handle must
        // be an interrupted error.
        assertEquals("OK: OK", calls.call("VoiceRecording", "closeDialog", "[]"));
        List<String> events = calls.answers(init, 2);
        assertTrue(events.get(events.size() - 1), events.get(events.size() - 1).startsWith("ERROR: {\"code\":\"interrupted\""));
        // The plain recording is gone and a non-empty .encr file stays in its place.
        assertFalse(new File(recording).exists());
        assertTrue(new File(recording + ".encr").length() > 0);
    }

    @Test
    public void closingTheDialogWhenTheRecordingCannotBeClosedKeepsIt() throws Exception {
        String recording = new File(dir, "memo.mp4").getPath();
        String init = calls.send("VoiceRecording", "initAudioRecorder", String.format(INIT, recording));
        calls.answers(init, 1);
        assertEquals("RECORDING", state(calls.call("VoiceRecording", "startRecord", "[]"), "state"));
        // The whole sound is written at once right after startRecord, unlike record(), which
        // spreads four writes over about 400 ms; here the plain file must remain with its content.
        Files.write(new File(recording).toPath(), sound());
        assertEquals("OK: OK", calls.call("VoiceRecording", "closeDialog", "[]"));
        assertTrue(new File(recording).length() > 0);
    }

    @Test
    public void wrongStatesAndBadArgumentsAreRefused() throws Exception {
        // An empty path with no encryptionKey is refused at once; with the key the init succeeds
        // and its first answer contains recording-.
        assertEquals("ERROR: init failed", calls.call("VoiceRecording", "initAudioRecorder", "[{\"path\":\"\"}]"));
        String init = calls.send("VoiceRecording", "initAudioRecorder", String.format(INIT, ""));
        assertTrue(calls.answers(init, 1).get(0).contains("recording-"));
        // Nothing has played yet, so getPlayPosition fails; pause right after init is invalid, and
        // stop is not a known action at all.
        assertEquals("ERROR: getPlayPosition failed", calls.call("VoiceRecording", "getPlayPosition", "[]"));
        assertEquals("ERROR: invalid", calls.call("VoiceRecording", "pause", "[]"));
        assertEquals("INVALID_ACTION: Invalid action", calls.call("VoiceRecording", "stop", "[]"));
    }

    @Test
    public void afterThePauseOfTheAppCallsAreRefusedUntilTheNextInit() throws Exception {
        String init = calls.send("VoiceRecording", "initAudioRecorder", String.format(INIT, new File(dir, "memo.mp4").getPath()));
        calls.answers(init, 1);
        // After the web view is paused even getState is refused until initAudioRecorder runs
        // again.
        calls.webView.handlePause(true);
        assertEquals("ERROR: invalid", calls.call("VoiceRecording", "getState", "[]"));
    }

    /** Starts recording and writes a recording, in a few writes, where the recorder's output goes. */
    private void record(String output) throws Exception {
        assertEquals("RECORDING", state(calls.call("VoiceRecording", "startRecord", "[]"), "state"));
        byte[] sound = sound();
        File file = new File(output);
        // Four parts, with the last taking the remainder: for 1003 bytes they are 250, 250, 250
        // and 253.
        int part = sound.length / 4;
        for (int i = 0; i < 4; i++) {
            // CREATE makes the file on the first write and APPEND extends it on the rest; the 100
            // ms sleep spreads the writes over time while recording runs.
            Files.write(file.toPath(), java.util.Arrays.copyOfRange(sound, i * part, i == 3 ? sound.length : (i + 1) * part),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            Thread.sleep(100);
        }
    }

    /** A short MP4 with one AAC sound track of FRAMES frames. */
    private byte[] sound() throws Exception {
        ByteArrayOutputStream adts = new ByteArrayOutputStream();
        // Each frame is a 7-byte header followed by 16 zero bytes, so every frame is 23 bytes
        // long.
        int length = 7 + 16;
        for (int i = 0; i < FRAMES; i++) {
            // The shifts spread 23 over three header bytes: 23 >> 11 is 0, 23 >> 3 is 2, and (23 &
            // 7) << 5 is 224, which ORed with 0x1F gives 255.
            adts.write(new byte[] {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) (0x40 | (length >> 11)), (byte) (length >> 3),
                    (byte) (((length & 7) << 5) | 0x1F), (byte) 0xFC});
            adts.write(new byte[16]);
        }
        // The AAC data is written to a temporary file because AACTrackImpl reads it through
        // FileDataSourceImpl.
        File aac = File.createTempFile("sound", ".aac");
        File mp4 = File.createTempFile("sound", ".mp4");
        Files.write(aac.toPath(), adts.toByteArray());
        Movie movie = new Movie();
        movie.addTrack(new AACTrackImpl(new FileDataSourceImpl(aac)));
        // DefaultMp4Builder wraps the single track in an MP4 container, which is written out and
        // read back as bytes so callers can place it at any path.
        Container container = new DefaultMp4Builder().build(movie);
        try (FileOutputStream out = new FileOutputStream(mp4)) {
            container.writeContainer(out.getChannel());
        }
        return Files.readAllBytes(mp4.toPath());
    }

    private static String state(String answer, String name) throws Exception {
        // Answers look like "OK: {...}"; everything after the first space is parsed as a JSON
        // object and the named field is returned, and a non-object answer throws.
        return new JSONObject(answer.substring(answer.indexOf(' ') + 1)).getString(name);
    }
}
