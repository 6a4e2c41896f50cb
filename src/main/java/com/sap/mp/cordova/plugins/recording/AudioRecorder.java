/*
 * Records microphone audio to one MP4/AAC file and plays it back, using a state machine that
 * controls which calls are allowed in each state. Each time recording resumes, the new audio goes
 * to a separate temp segment beside the main file. Those segments are appended onto the main
 * file's sound tracks when playback needs a fresh player, and again on close. recordingDuration
 * adds up the measured length of each finished segment, so maxLength can cap the next segment
 * through MediaRecorder's max duration. A FileObserver and a shared lock hold back pausing until
 * the recorder has written output. onSuspend pauses, closes, encrypts and removes the plain file.
 */
package com.sap.mp.cordova.plugins.recording;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.FileObserver;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.sap.mp.cordova.plugins.storage.EncryptedStorage;
import com.sap.smp.client.supportability.ClientLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recorder and the player are never held at the same time: every path releases one before it
 * creates the other.
 */
class AudioRecorder {
    private ClientLogger clientLogger = null;

    private MediaRecorder mediaRecorder = null;
    private MediaPlayer mediaPlayer = null;

    private String filePath = null;
    private StateEnum currentState = null;
    /**
     * Both values are in milliseconds, and -1 means unset. When playPosition is -1, the instance
     * was opened for recording; otherwise it was opened for playback at that position.
     */
    private long maxLength = -1;
    private long playPosition = -1;

    /**
     * Sum of the lengths of all finished segments, each measured with a MediaPlayer after its
     * recorder was released.
     */
    private long recordingDuration = 0;

    /**
     * Temp segment paths in the order they were created, or null when there are none; merging
     * appends them in this order.
     */
    private ArrayList<String> tempFilePaths = null;
    /**
     * The current segment's output: filePath for the first recording, otherwise the newest temp
     * path.
     */
    private String currentRecordingPath = null;

    /**
     * Set by every successful startRecord and never cleared, so any recording in this instance
     * counts.
     */
    private boolean changed = false;
    private String encryptionKey = null;

    /**
     * Set to false at the start of each recording and to true by the file observer; reads and the
     * wait/notify handoff go through recorderSyncObj.
     */
    private boolean canRecordStop;
    private Object recorderSyncObj = new Object();

    private AudioManager audioManager = null;

    /**
     * Options come from the first element of inArgs, and an object with an encryptionKey is
     * required. Because isNull is true for a missing key as well as a JSON null, a missing or
     * empty path falls back to a generated one.
     */
    AudioRecorder(ClientLogger clientLogger, JSONArray inArgs, Context context) throws JSONException, IllegalArgumentException, IllegalStateException, SecurityException, IOException {

        this.clientLogger = clientLogger;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        JSONObject json = inArgs.optJSONObject(0);
        if(json == null) {
            throw new JSONException("missing init options");
        }
        //filePath
        if(json.isNull("path") || json.getString("path").length() == 0) {
            this.filePath = generateFilePath(context);
        } else {
            this.filePath = json.getString("path");
        }
        //maxLength
        if(json.has("maxLength")) {
            this.maxLength = json.getLong("maxLength");
        }
        //playPosition
        if(json.has("playPosition")) {
            this.playPosition = json.getLong("playPosition");
        }
        //encryptionKey
        if(!json.has("encryptionKey")) {
            throw new JSONException("missing encryptionKey");
        }
        this.encryptionKey = json.getString("encryptionKey");

        // An existing file is opened with a player only to read its duration and to seek. For
        // example, with maxLength 60000, a 60000 ms file and playPosition 0, the state becomes
        // MAX_LENGTH_PLAYING_PAUSED. With playPosition -1, the state becomes RECORDING_PAUSED and
        // the player stays open until startRecord releases it.
        if(new File(this.filePath).exists()) {
            this.createMediaPlayer(this.filePath);
            this.recordingDuration = this.mediaPlayer.getDuration();
            if(this.playPosition == -1) {
                this.currentState = StateEnum.RECORDING_PAUSED;
            } else {
                this.mediaPlayer.seekTo((int)this.playPosition);
                if(this.maxLength != -1 && this.recordingDuration >= this.maxLength) {
                    this.currentState = StateEnum.MAX_LENGTH_PLAYING_PAUSED;
                } else {
                    this.currentState = StateEnum.PLAYING_PAUSED;
                }
            }
        } else {
            this.currentState = StateEnum.INITIALIZED;
        }
    }

    String getFilePath() {
        return this.filePath;
    }

    String getState() {
        return this.currentState.name();
    }

    /**
     * Valid only in the four playing states; returns 0 if no player exists at that moment.
     */
    long getPlayPosition() {
        if(this.currentState == StateEnum.PLAYING ||
                this.currentState == StateEnum.PLAYING_PAUSED ||
                this.currentState == StateEnum.MAX_LENGTH_PLAYING ||
                this.currentState == StateEnum.MAX_LENGTH_PLAYING_PAUSED) {
            return this.mediaPlayer != null ? this.mediaPlayer.getCurrentPosition() : 0;
        } else {
            throw new IllegalStateException("invalid");
        }
    }

    long getRecordDuration() {
        return this.recordingDuration;
    }

    /**
     * The MAX_LENGTH states are missing from the allowed list, so once maxLength has been reached
     * recording can never be restarted.
     */
    String startRecord(final MaxLengthExceededListener maxLengthExceededListener) throws IllegalStateException, IOException {
        if(this.currentState == StateEnum.INITIALIZED ||
                this.currentState == StateEnum.RECORDING_PAUSED ||
                this.currentState == StateEnum.PLAYING_PAUSED) {
            // Checked before anything is released, so a muted microphone leaves the current player
            // and state untouched.
            if(this.audioManager.isMicrophoneMute()) {
                throw new IllegalStateException("muted");
            }
            this.canRecordStop = false;

            if(this.mediaPlayer != null) {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            // Only a total that is already past maxLength is rejected; a total equal to maxLength
            // goes on.
            if(this.maxLength != -1 && this.maxLength < this.recordingDuration) {
                throw new IllegalStateException("Max length exceeded");
            }

            // The first recording writes straight to filePath, and every later one goes to a new
            // temp segment so the existing audio is kept.
            File recFile = new File(this.filePath);
            if(recFile.exists()) {
                this.currentRecordingPath = this.createTempFilePath(recFile);
            } else {
                this.currentRecordingPath = this.filePath;
            }
            this.mediaRecorder = new MediaRecorder();
            this.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            this.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            this.mediaRecorder.setOutputFile(this.currentRecordingPath);
            this.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            // The cap is the time left. For example, maxLength 30000 with 12000 already recorded
            // gives setMaxDuration(18000).
            if(maxLength != -1) {
                this.mediaRecorder.setMaxDuration((int)(maxLength - recordingDuration));
            }
            // When the cap is hit, the recorder is released and the segment is measured with a
            // temporary player. Its length is added to the total, and the listener receives
            // MAX_LENGTH_PLAYING_PAUSED.
            this.mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        AudioRecorder.this.currentState = StateEnum.MAX_LENGTH_PLAYING_PAUSED;
                        AudioRecorder.this.mediaRecorder.release();
                        AudioRecorder.this.mediaRecorder = null;
                        try {
                            AudioRecorder.this.createMediaPlayer(AudioRecorder.this.currentRecordingPath);
                        } catch (IllegalArgumentException e) {
                            clientLogger.logError("createMediaPlayer error", e);
                        } catch (IllegalStateException e) {
                            clientLogger.logError("createMediaPlayer error", e);
                        } catch (SecurityException e) {
                            clientLogger.logError("createMediaPlayer error", e);
                        } catch (IOException e) {
                            clientLogger.logError("createMediaPlayer error", e);
                        }
                        // If createMediaPlayer failed above it has set mediaPlayer to null, so
                        // the segment length cannot be added.
                        if(AudioRecorder.this.mediaPlayer != null) {
                            AudioRecorder.this.recordingDuration = AudioRecorder.this.recordingDuration + AudioRecorder.this.mediaPlayer.getDuration();
                            AudioRecorder.this.mediaPlayer.release();
                            AudioRecorder.this.mediaPlayer = null;
                        }
                        maxLengthExceededListener.maxLengthExceeded(AudioRecorder.this.currentState.name());
                    }
                }
            });
            // MediaRecorder has to be prepared before start, after all of the setters above.
            this.mediaRecorder.prepare();

            // recording may only be stopped after the output file has been modified a few times
            FileObserver recFileObserver = new FileObserver(this.currentRecordingPath, FileObserver.MODIFY) {
                private int fileEventCounter = 0;
                @Override
                public void onEvent(int event, String path) {
                    this.fileEventCounter++;
                    if(this.fileEventCounter > 2) {
                        this.stopWatching();
                        synchronized (AudioRecorder.this.recorderSyncObj) {
                            AudioRecorder.this.canRecordStop = true;
                            AudioRecorder.this.recorderSyncObj.notify();
                        }
                    }
                }
            };

            this.mediaRecorder.start();
            // Watching begins after start, so only writes from this recording session are counted.
            recFileObserver.startWatching();

            this.currentState = StateEnum.RECORDING;
            this.changed = true;

        } else {
            throw new IllegalStateException("invalid");
        }
        return this.currentState.name();
    }

    /**
     * When no player exists, as after any recording, the segments are merged into filePath first,
     * so playback covers the whole recording.
     */
    String startPlay(final PlayCompletionListener playCompletionListener) throws IllegalStateException, IllegalArgumentException, SecurityException, IOException {
        if(this.currentState == StateEnum.RECORDING_PAUSED ||
                this.currentState == StateEnum.PLAYING_PAUSED ||
                this.currentState == StateEnum.MAX_LENGTH_PLAYING_PAUSED ||
                this.currentState == StateEnum.INITIALIZED) {
            if(this.mediaPlayer == null) {
                this.combineTempRecordingFiles();
                this.createMediaPlayer(this.filePath);
            }
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When playback reaches the end, the state returns to the paused form of the
                    // mode it was in, and the MAX_LENGTH flag is kept.
                    AudioRecorder.this.currentState = (AudioRecorder.this.currentState == StateEnum.MAX_LENGTH_PLAYING ? StateEnum.MAX_LENGTH_PLAYING_PAUSED : StateEnum.PLAYING_PAUSED);
                    playCompletionListener.finished(AudioRecorder.this.currentState.name());
                }
            });
            this.mediaPlayer.start();
            // Starting from MAX_LENGTH_PLAYING_PAUSED gives MAX_LENGTH_PLAYING; every other
            // allowed state gives PLAYING.
            this.currentState = (this.currentState == StateEnum.MAX_LENGTH_PLAYING_PAUSED ? StateEnum.MAX_LENGTH_PLAYING : StateEnum.PLAYING);
            return this.currentState.name();
        } else {
            throw new IllegalStateException("invalid");
        }
    }

    String seekPlay(JSONArray inArgs) throws IllegalStateException, JSONException {
        if(this.currentState == StateEnum.PLAYING ||
                this.currentState == StateEnum.PLAYING_PAUSED ||
                this.currentState == StateEnum.MAX_LENGTH_PLAYING ||
                this.currentState == StateEnum.MAX_LENGTH_PLAYING_PAUSED) {
            // The first argument is a position in milliseconds, narrowed to int for MediaPlayer.
            int playPosition = (int)inArgs.getLong(0);
            this.mediaPlayer.seekTo(playPosition);
            return this.currentState.name();
        } else {
            throw new IllegalStateException("invalid");
        }
    }

    String pause() throws IllegalStateException, IOException {
        if(this.currentState == StateEnum.RECORDING ||
           this.currentState == StateEnum.PLAYING ||
           this.currentState == StateEnum.MAX_LENGTH_PLAYING) {
            // In RECORDING, stopping is held back until the observer has opened the gate. The
            // check outside the lock is a fast path, and the check inside the lock catches a
            // notify that arrived in between.
            if (this.currentState == StateEnum.RECORDING) {


                if(this.canRecordStop) {
                    this.pauseRecord();
                } else {
                    synchronized (this.recorderSyncObj) {
                        if(this.canRecordStop) {
                            this.pauseRecord();
                        } else {
                            try {
                                // The loop body runs exactly once, so the wait ends on notify, on
                                // the 5000 ms timeout or on a spurious wakeup. Then the flag is
                                // checked again.
                                boolean isWaiting = true;
                                while(isWaiting) {
                                    this.recorderSyncObj.wait(5000);
                                    isWaiting = false;
                                }
                                if(this.canRecordStop) {
                                    this.pauseRecord();
                                } else {
                                    // On timeout the recorder keeps running and the state stays
                                    // RECORDING.
                                    this.clientLogger.logError("pauseRecord -timeout");
                                }

                            } catch (InterruptedException e) {
                                this.clientLogger.logError("pauseRecord -interrupt exception", e);
                            }
                        }
                    }
                }
            } else {
                this.pausePlay();
            }
        } else {
            throw new IllegalStateException("invalid");
        }
        return this.currentState.name();
    }

    private void pausePlay() {
        this.mediaPlayer.pause();
        if(this.currentState == StateEnum.PLAYING) {
            this.currentState = StateEnum.PLAYING_PAUSED;
        } else if(this.currentState == StateEnum.MAX_LENGTH_PLAYING) {
            this.currentState = StateEnum.MAX_LENGTH_PLAYING_PAUSED;
        }
    }

    /**
     * After stop, the segment is measured by preparing a player on it. For example, 12000 plus an
     * 8000 ms segment gives 20000. The player is then released, so the next startPlay rebuilds it
     * from the merged file.
     */
    private void pauseRecord() throws IOException {
        this.mediaRecorder.stop();
        this.currentState = StateEnum.RECORDING_PAUSED;
        this.mediaRecorder.release();
        this.mediaRecorder = null;
        this.createMediaPlayer(this.currentRecordingPath);
        this.recordingDuration = this.recordingDuration + this.mediaPlayer.getDuration();
        this.mediaPlayer.release();
        this.mediaPlayer = null;
    }

    /**
     * Returns the player position in the play-paused states and the recorded total in
     * RECORDING_PAUSED. Every other case, including a missing player, returns 0.
     */
    long getPauseTime() {
        long result = 0;
        if(this.currentState == StateEnum.PLAYING_PAUSED ||
                this.currentState == StateEnum.MAX_LENGTH_PLAYING_PAUSED) {
            if(this.mediaPlayer != null) {
                result = this.mediaPlayer.getCurrentPosition();
            }
        } else if(this.currentState == StateEnum.RECORDING_PAUSED) {
            result = this.recordingDuration;
        }
        return result;
    }

    boolean isChanged() {
        return this.changed;
    }

    /**
     * After CLOSED, every state-checked method throws IllegalStateException. The player is
     * released before the segments are merged into filePath.
     */
    String close() throws IllegalStateException, IOException {
        if(this.currentState == StateEnum.INITIALIZED ||
                this.currentState == StateEnum.RECORDING_PAUSED ||
                this.currentState == StateEnum.PLAYING_PAUSED ||
                this.currentState == StateEnum.MAX_LENGTH_PLAYING_PAUSED) {
            if(this.mediaPlayer != null) {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            this.combineTempRecordingFiles();
            this.currentState = StateEnum.CLOSED;
        } else {
            throw new IllegalStateException("invalid");
        }
        return this.currentState.name();
    }

    private String createTempFilePath(File recFile) {
        if(this.tempFilePaths == null) {
            this.tempFilePaths = new ArrayList<String>();
        }
        // The index is the list size before the add. For example, a recording in /a gets
        // /a/temp_0.mp4 and then /a/temp_1.mp4.
        String result = recFile.getParentFile().getAbsolutePath() + "/temp_" + this.tempFilePaths.size() + ".mp4";
        this.tempFilePaths.add(result);
        return result;
    }

    private String generateFilePath(Context context) {
        // The name includes the current time in milliseconds; no directory is created here.
        return context.getFilesDir().getAbsolutePath() + "/VoiceRecordingPluginData/recording-" + new Date().getTime() + ".mp4";
    }

    /**
     * Does nothing when no segments exist. Otherwise it takes the "soun" tracks of the main file
     * followed by each segment in order, joins them into one appended track, and writes out.mp4 in
     * the same directory. It then replaces the main file with out.mp4.
     */
    private void combineTempRecordingFiles() throws IOException {
        if(this.tempFilePaths == null) {
            return;
        }
        File origRecFile = new File(this.filePath);
        List<Track> recTracks = new LinkedList<Track>();
        Movie movie = MovieCreator.build(filePath);
        for (Track track : movie.getTracks()) {
            if (track.getHandler().equals("soun")) {
                recTracks.add(track);
            }
        }
        for(String tempFilePath : this.tempFilePaths) {
            movie = MovieCreator.build(tempFilePath);
            for(Track track : movie.getTracks()) {
                if(track.getHandler().equals("soun")) {
                    recTracks.add(track);
                }
            }
        }
        Movie resultMovie = new Movie();
        // With no sound tracks found, an empty movie is still built and written.
        if(recTracks.size() > 0) {
            resultMovie.addTrack(new AppendTrack(recTracks.toArray(new Track[recTracks.size()])));
        }
        Container mp4file = new DefaultMp4Builder().build(resultMovie);
        FileOutputStream fileOut = null;
        try {
            String outPath = origRecFile.getParentFile().getAbsolutePath() + "/out.mp4";
            File out = new File(outPath);
            fileOut = new FileOutputStream(out);
            FileChannel fc = fileOut.getChannel();
            mp4file.writeContainer(fc);

            // tempFilePaths is cleared only after every temp file has been deleted. If a delete
            // fails, the exception leaves the list as it was.
            for(String tempFilePath : this.tempFilePaths) {
                File tempFile = new File(tempFilePath);
                if(!tempFile.delete()) {
                    throw new IOException("Can't delete temp file: " + tempFile.getAbsolutePath());
                }
            }
            this.tempFilePaths = null;
            if(!origRecFile.delete()) {
                throw new IOException("Can't delete orig file: " + origRecFile.getAbsolutePath());
            }
            if(!out.renameTo(origRecFile)) {
                throw new IOException("Can't rename out file to orig file: " + out.getAbsolutePath() + "->" + origRecFile);
            }
        } finally {
            if(fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    this.clientLogger.logWarning("IOException closing FileOutputStream: " + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * On any setup failure, the player is released and the field is set to null before rethrowing,
     * so callers can test mediaPlayer for null.
     */
    private void createMediaPlayer(String filePath) throws IOException, IllegalArgumentException, IllegalStateException, SecurityException {
        this.mediaPlayer = new MediaPlayer();
        try {
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setDataSource(filePath);
            this.mediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            throw e;
        } catch (IllegalStateException e) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            throw e;
        } catch (SecurityException e) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            throw e;
        } catch (IOException e) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            throw e;
        }
    }

    /**
     * Pauses any active recording or playback, closes to merge segments, encrypts the file when it
     * was newly recorded and changed, then deletes the plain file. When close fails the plain file
     * and any unmerged segments are kept as they are.
     */
    void onSuspend(Context context) {
        // Errors from pause are only logged, and close is still tried. If pause timed out, the
        // state stays RECORDING, close throws and the method returns before the encrypt and delete
        // steps.
        if(this.currentState == StateEnum.RECORDING ||
           this.currentState == StateEnum.PLAYING ||
           this.currentState == StateEnum.MAX_LENGTH_PLAYING) {
            try {
                this.pause();
            } catch (IllegalStateException e) {
                clientLogger.logError("onResume - pause - error", e);
            } catch (IOException e) {
                clientLogger.logError("onResume -pause - error", e);
            }
        }
        try {
            this.close();
        } catch (IllegalStateException e) {
            clientLogger.logError("onResume - close - error", e);
            return;
        } catch (IOException e) {
            clientLogger.logError("onResume - close - error", e);
            return;
        }
        // An instance opened for playback never encrypts, even if it recorded.
        if(this.playPosition == -1) {
            if(this.changed) {
                EncryptedStorage.encryptFileNative(this.filePath, this.encryptionKey);
            }
        }
        new File(this.filePath).delete();
    }

    /**
     * Receives the state name after the max-duration change, from the MediaRecorder info callback.
     */
    interface MaxLengthExceededListener {
        void maxLengthExceeded(String nextState);
    }

    /**
     * Receives the paused state name after the player has reached the end of the file.
     */
    interface PlayCompletionListener {
        void finished(String nextState);
    }

    /**
     * The MAX_LENGTH variants mark a recording that has reached maxLength. From them, only
     * startPlay, pause, seekPlay and close are accepted, each in the states it lists.
     */
    private enum StateEnum {
        //Pause/Play states
        INITIALIZED,
        RECORDING,
        RECORDING_PAUSED,
        PLAYING,
        PLAYING_PAUSED,
        //MaxLength exceeded states
        MAX_LENGTH_PLAYING,
        MAX_LENGTH_PLAYING_PAUSED,
        //end state
        CLOSED
    }

}
