/*
 * Runs audio streaming as a started service around one static MediaPlayer, which activities reach
 * through static fields and the static play and pause methods. onStartCommand reads the MSG extra:
 * PLAY_MAG loads HomeActivity's current audio through playUrl, which resets the player and
 * prepares it asynchronously so that onPrepared starts it, and PAUSE toggles playback. A
 * one-second Timer posts ticks to a Handler that moves the shared seekBar, and buffering updates
 * refresh the remaining-time text. When a track completes, the next item in the detail list or the
 * home list is played, wrapping to the first. A phone-state receiver pauses playback on ringing or
 * off-hook and resumes it on idle when isPasue and resumeAfterCall are both set.
 */
package com.galtedex.dianxin.onLine;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.SeekBar;

import com.galtedex.dianxin.MainApplication;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.activity.DetailedNewsActivity;
import com.galtedex.dianxin.activity.HomeActivity;
import com.galtedex.dianxin.activity.MoreAudiosActivity;
import com.galtedex.dianxin.db.domain.AudioInfo;
import com.galtedex.dianxin.music_notice.DetailsMusic;
import com.galtedex.dianxin.utils.HttpUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Player extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    /**
     * Action of the phone-state broadcast that onCreate registers the receiver for.
     */
    public static final String B_PHONE_STATE = "android.intent.action.PHONE_STATE";
    public static String TAG = "Player.java";
    /**
     * Static, so the static play and pause methods and other classes share one player; stop, close
     * and onDestroy release it and set it to null, and playUrl builds a new one.
     */
    public static MediaPlayer mediaPlayer; //媒体播放器
    /**
     * Bar that the tick handler and buffering updates write to; updateRemainingTime points it at
     * DetailedNewsActivity.musicProgress whenever that activity's time view exists.
     */
    public static SeekBar seekBar; //拖动条
    private EventBus mBus= EventBus.getDefault();
    private Timer mTimer = new Timer();
    /**
     * Remaining time as mm:ss, rewritten on each buffering update.
     */
    public String MUSICTIME="00:00";
    private int MSG;
    /**
     * Set by onError so that only one retry is made and onCompletion does not advance; cleared by
     * a buffering update while a connection exists.
     */
    boolean isError =false;
    /**
     * Records whether timerTask has already been scheduled.
     */
    private boolean timerScheduled = false;


    public static String MSGSTR = "MSG";
    static boolean isPasue = false; //是否暂停中
    private static boolean resumeAfterCall = false;
    InComingSMSReceiver inComingSMSReceiver;

    /**
     * Last URL given to playUrl, replayed by onError for its retry.
     */
    String currentStrUrl ="";
    /**
     * Runs on the Timer's own thread and touches no views; it posts message 0 so that handler
     * moves the bar on its own thread, and it skips ticks while the bar is pressed so a drag is
     * not overwritten.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (mediaPlayer == null)
                return;
            if (seekBar != null){
                if (mediaPlayer.isPlaying() && !seekBar.isPressed()) {
                    handler.sendEmptyMessage(0);
                }
            }else{
                if (mediaPlayer.isPlaying()) {
                    handler.sendEmptyMessage(0);
                }
            }
        }
    };
    /**
     * Handler() binds to the looper of the thread that creates the service, which is the main
     * thread in the Service lifecycle, so progress is set on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The player may have been let go of since the timer task posted this tick.
            if (mediaPlayer == null)
                return;
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            if (seekBar != null && duration > 0) {
                // Multiplies before dividing to keep integer precision: max 100, position 30000
                // and duration 120000 give 100*30000/120000 = 25.
                seekBar.setProgress(seekBar.getMax() * position / duration);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        //电话监听的广播
        inComingSMSReceiver = new InComingSMSReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(B_PHONE_STATE);
        // Unregistered in onDestroy.
        registerReceiver(inComingSMSReceiver, filter);
        initMediaPlayer();
    }

    /**
     * 设置拖动条
     */
    public static void setSeekBar(SeekBar bar) {
        seekBar = bar;
    }

    /**
     * 关闭播放器
     */
    public void close() {
        if (mediaPlayer != null) {
            // The Timer is cancelled for good, and a cancelled Timer cannot be scheduled again.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // With mTimer null, a later initMediaPlayer skips scheduling, so progress ticks stay
        // stopped after close.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
    /**
     * 初始化mediaPlayer
     */
    private void initMediaPlayer() {
        try {
            // Every listener routes back to this service; the stream type is set before any data
            // source.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Schedules the shared timerTask on mTimer. A TimerTask can be scheduled only once, so a
        // second call, as playUrl makes after mediaPlayer became null, leaves the task running
        // as it is: it reads whichever player is current.
        if (!timerScheduled && mTimer != null) {
            // First tick at once, then one every 1000 ms.
            mTimer.schedule(timerTask, 0, 1000);
            timerScheduled = true;
        }
    }
    /**
     * 播放
     */
    public static void play() {
            // Swaps the title image only when both detail views exist.
            if (DetailedNewsActivity.mTitleImgView!=null && DetailedNewsActivity.mTitleWebView!=null){
                DetailedNewsActivity.setTitleImgchange(true);
            }
        resumeAfterCall = true;
        isPasue = false;
        // Sets resumeAfterCall first so a later call-idle broadcast treats this playback as one to
        // resume.
        mediaPlayer.start();
    }

    /**
     * 播放指定路径内容
     */
    public void playUrl(String url) {
        try {
            currentStrUrl = url;
            if (mediaPlayer == null) {
                initMediaPlayer();
            }
            // reset returns a reused player to the idle state, which setDataSource requires;
            // prepareAsync returns at once and playback starts in onPrepared.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            Log.e("mediaPlayer","mediaPlayer url="+url);
            mediaPlayer.prepareAsync();
            // Reached only when no exception was thrown above, so a failed load leaves the pause
            // flags unchanged.
            resumeAfterCall = true;
            isPasue = false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                if (DetailedNewsActivity.mTitleImgView!=null && DetailedNewsActivity.mTitleWebView!=null){
                    DetailedNewsActivity.setTitleImgchange(false);
                }
                // Only an actual pause sets isPasue; play and a new url clear it.
                isPasue = true;
                resumeAfterCall = false;
                // Clearing resumeAfterCall here means a user pause is not resumed by a call
                // ending; the receiver sets it back after its own pause.
                mediaPlayer.pause();
            }
        }
    }

    public static boolean isPause(){
        return  isPasue;
    }
    /**
     * 停止播放
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // The released player is dropped, so the next playUrl makes a new one; nothing is
            // left paused to resume.
            mediaPlayer.release();
            mediaPlayer = null;
            isPasue = false;
            resumeAfterCall = false;
        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // Each successful prepare starts playback immediately, with no separate play call.
        mp.start();
        Log.e("mediaPlayer","onPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {//播放完毕，然后播放下一首。
        if (!isError){
            Log.e("mediaPlayer","onCompletion");
            // Rewinds so a later start on this player begins at the top.
            mediaPlayer.seekTo(0);
            // With a non-empty detail list, finds the current item by id and plays the next one,
            // wrapping: in a list of 3, a match at index 2 plays index 0, and a match at index 1
            // plays index 2.
            if (DetailedNewsActivity.songsList!=null && DetailedNewsActivity.songsList.size()>0){
                if (DetailedNewsActivity.currentAudioInfo != null){
                    for (int i = 0; i < DetailedNewsActivity.songsList.size(); i++) {
                        AudioInfo tempAudio = DetailedNewsActivity.songsList.get(i);
                        if (tempAudio.getId() == DetailedNewsActivity.currentAudioInfo.getId()){
                            if (i == DetailedNewsActivity.songsList.size()-1){
                                HomeActivity.playMusicThread(false,DetailedNewsActivity.songsList.get(0), DetailedNewsActivity.songsList);
                                DetailedNewsActivity.currentAudioInfo = DetailedNewsActivity.songsList.get(0);
                                DetailedNewsActivity.mImageViewBf.setImageResource(R.drawable.home_break);
                            }else{
                                HomeActivity.playMusicThread(false,DetailedNewsActivity.songsList.get(i+1), DetailedNewsActivity.songsList);
                                DetailedNewsActivity.currentAudioInfo = DetailedNewsActivity.songsList.get(i+1);
                                DetailedNewsActivity.mImageViewBf.setImageResource(R.drawable.home_break);
                            }
                            break;
                        }
                    }
                    // Posted whenever currentAudioInfo is non-null, whether or not its id matched
                    // an item in the list.
                    DetailsMusic deMusic = new DetailsMusic();
                    deMusic.setSendFlag("ok");
                    mBus.post(deMusic);
                }
            }else{
                // Otherwise the same next-or-wrap rule runs over HomeActivity.audioList, and no
                // event is posted.
                for (int i = 0; i < HomeActivity.audioList.size(); i++) {
                    AudioInfo tempAudio = HomeActivity.audioList.get(i);
                    if (tempAudio.getId() == HomeActivity.currentPlayAudio.getId()){
                        if (i == HomeActivity.audioList.size()-1){
                            HomeActivity.playMusicThread(false,HomeActivity.audioList.get(0), HomeActivity.audioList);
                        }else{
                            HomeActivity.playMusicThread(false,HomeActivity.audioList.get(i+1), HomeActivity.audioList);
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {//缓冲更新
        // Buffering with a connection clears isError, which re-arms the single retry in onError.
        if (HttpUtils.isConnect()){
            isError = false;
            if (seekBar != null) {
                seekBar.setSecondaryProgress(percent);
                if (mediaPlayer!=null && mediaPlayer.isPlaying()){
                    if (DetailedNewsActivity.mTitleImgView!=null){
                        DetailedNewsActivity.setTitleImgchange(true);
                    }
                }
                // Remaining time is only refreshed while a seekBar is set.
                updateRemainingTime();
            }
        }else{
            // With no connection, playback is paused instead of left to stall.
            pause();
        }
    }

    private void updateRemainingTime() {
        // Posts to the main looper after 1 ms, so the time text is set on the UI thread whichever
        // thread delivers the buffering callback.
        Handler handler = new Handler(MainApplication.applicationContext.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                if (mediaPlayer == null)
                    return;
                int position = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                // Remaining ms: duration 200000 and position 65000 leave 135000, giving min 2 and
                // seconds 15, shown as "02:15".
                int currentTime = duration-position;
                String strMin;
                int min = (currentTime/1000)/60;
                // Minutes above 100 are shown as "00"; 0 to 9 get a leading zero.
                if (min>100){
                    min =0;
                    strMin = "0"+min;
                }else if (min<10 && min>=0){
                    strMin = "0"+min;
                }else{
                    strMin = min+"";
                }
                int miao = (currentTime/1000)%60;
                String strMiao;
                if (miao>60){
                    miao = 0;
                    strMiao = "0"+miao;
                }
                else if(miao<10 && miao >= 0){
                    strMiao = "0"+miao;
                }else{
                    strMiao = miao+"";
                }
                MUSICTIME = strMin+":"+strMiao;
                if (DetailedNewsActivity.mTextViewTime!=null) {
                    DetailedNewsActivity.mTextViewTime.setText(MUSICTIME);
                    // Re-links the shared bar to the detail screen's progress bar each time the
                    // text is set.
                    setSeekBar(DetailedNewsActivity.musicProgress);
                }
            }
        }, 1);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("onError","what:"+what+"extra:"+extra);
        // Retries the same URL once, until a buffering update with a connection clears isError.
        // Returning false means the player will then also call onCompletion, which isError blocks
        // from advancing.
        boolean retry = !isError;
        isError = true;
        if (retry)
            playUrl(currentStrUrl);
        return false;
    }

    /**
     * Registered in onCreate for phone-state changes; it works on the static player and flags.
     */
    private class InComingSMSReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // resumeAfterCall marks playback that a call interrupted. On idle it resumes only if that
            // playback was paused and marked.
            if (B_PHONE_STATE.equals(action)) {
                // 电话状态改变
                // 获取TelephonyManager实例
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
                // Reads the current call state from TelephonyManager instead of from the intent
                // extras.
                int state = telephony.getCallState();

                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            pause();
                            // Sets the flag again after pause() cleared it, marking this pause as
                            // one caused by a call.
                            resumeAfterCall = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Resumes only playback that is still paused and was marked by the call.
                        if (mediaPlayer != null && isPasue && resumeAfterCall) {
                            // play() also clears isPasue, so a second idle broadcast does not
                            // restart playback.
                            play();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // 拔打电话
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            pause();
                            resumeAfterCall = true;
                        }
                        break;
                }
            }
        }
    }
    private void sendBoderCastToActivity(){
        Activity tempActivity =  MainApplication.getInstance().getActivityManager().currentActivity();
        if (tempActivity!=null){
            if (tempActivity instanceof MoreAudiosActivity){

            }
        }else {
            if (mediaPlayer!=null){
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                    mediaPlayer=null;
                }
            }
        }

    }
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable; it is driven only through start intents.
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the timer is cancelled before the player is
        // released.
        unregisterReceiver(inComingSMSReceiver);
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent !=null){
            // A missing extra defaults to PLAY_MAG, so a plain start intent plays the current
            // audio.
            MSG = intent.getIntExtra(MSGSTR, AppConstant.PlayerMag.PLAY_MAG);
            // Needs HomeActivity.currentPlayAudio to be set, otherwise nothing is loaded.
            if (MSG==AppConstant.PlayerMag.PLAY_MAG && HomeActivity.currentPlayAudio!=null){
                playUrl(HomeActivity.currentPlayAudio.getAudio());
                if (DetailedNewsActivity.musicProgress!=null){
                    DetailedNewsActivity.showCurrentAudio();
                }
            }
            if (MSG==AppConstant.PlayerMag.PAUSE && mediaPlayer != null){
                // PAUSE toggles between pause and start, keeping the pause flags in step.
                if (mediaPlayer.isPlaying()){
                    pause();
                }else{
                    play();
                }
            }
        }
        // Returns the base class's value for how the system restarts the service.
        return super.onStartCommand(intent, flags, startId);
    }
}
