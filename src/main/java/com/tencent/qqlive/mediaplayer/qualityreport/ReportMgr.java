/*
 * Collects playback quality events from a media player, tracks them per play, and reports each as
 * a custom key-value stat event, or keeps them for disk when playback is torn down. Callers hand
 * event ids to onEvent, which maps each to a message code, stamps some parameter maps with the
 * current time and queues them through postMessage. ReportHandler consumes the queue on its own
 * thread and is the only code that changes the per-play state objects. Its report methods build
 * common fields with fillCommonParams plus a JSON detail and pass both to sendOrCache. A play is
 * expected to open with message 4103 carrying a flow id and 4102 carrying video info, because 4102
 * sets the online flag and play type that gate nearly every other message.
 */
package com.tencent.qqlive.mediaplayer.qualityreport;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.omg.stat.StatServiceImpl;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.event.EventListener;
import com.tencent.qqlive.mediaplayer.logic.PlayerEnv;
import com.tencent.qqlive.mediaplayer.plugin.PluginBase;
import com.tencent.qqlive.mediaplayer.report.ReportProperties;
import com.tencent.qqlive.mediaplayer.report.StatInfoHelper;
import com.tencent.qqlive.mediaplayer.utils.DeviceUtil;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.ParseUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The player-facing entry points onEvent, postMessage and release only queue messages or stop the
 * thread. Every field below except released, syncLock and the static initialized flag is read and
 * written on syncThread through ReportHandler, which is why the report state needs no locking.
 */
public class ReportMgr extends PluginBase implements EventListener
{
  /**
   * Elapsed-play accounting treats PRAPARING and PREPARED as "not yet playing": updateElapsed and
   * reportPlayEndInfo add no time while the status is either of them.
   */
  enum PLAYER_STATUS
  {
    PRAPARING, 
    PREPARED, 
    PLAYING, 
    PAUSE, 
    BUFFERING, 
    STOP;
  }
  
  /**
   * Runs on syncThread and dispatches on msg.what. The replay, release-handshake and new-play
   * codes are handled before the online gate; everything else is dropped unless the current play
   * is online with play type 2.
   */
  private class ReportHandler extends Handler
  {
    /**
     * Ensures the replay of events cached by an earlier session runs at most once for this
     * handler, even if the replay message were queued again.
     */
    private boolean initPending = true;
    
    public ReportHandler(Looper looper) {super(looper);}
    
    @Override
    public void handleMessage(Message msg)
    {
      // The constructor posts this code only for the first ReportMgr in the process, so cached
      // events are replayed once per process rather than once per instance.
      if ((msg.what == Integer.MAX_VALUE - 3) && (initPending))
      {
        // send the events cached on disk by the previous session
        ArrayList sendEvents = null;
        try
        {
          // Expected shape is a list of per-flow lists of Properties. If loading throws,
          // sendEvents stays null, nothing is replayed, and initPending is still cleared below so
          // the replay is not retried.
          sendEvents = (ArrayList)ReportCache.loadAll();
        }
        catch (Exception e) {LogUtil.e("MediaPlayerMgr", e);}
        
        if (sendEvents != null)
        {
          for (int i = 0; i < sendEvents.size(); i++)
          {
            ArrayList subEvent = (ArrayList)sendEvents.get(i);
            if (subEvent != null)
            {
              LogUtil.printTag("ReportMgr.java", 0, 40, "MediaPlayerMgr", "Last Event Msg:" + subEvent.size());
              for (int j = 0; j < subEvent.size(); j++)
              {
                Properties event = (Properties)subEvent.get(j);
                if (event != null)
                {
                  // sendOrCache stores "data" as JSON text when caching, so it is parsed back into
                  // a JSONObject here to give the replayed event the same shape as a live one. An
                  // unparseable entry is logged and only that event is skipped.
                  String data = (String)event.remove("data");
                  try
                  {
                    event.put("data", new JSONObject(data));
                  }
                  catch (JSONException e)
                  {
                    LogUtil.e("MediaPlayerMgr", e);
                    continue;
                  }
                  trackEvent(context, "boss_cmd_player_quality_feitian", event);
                }
              }
            }
          }
        }
        
        // Cleared after the loop whether or not anything was replayed.
        initPending = false;
        return;
      }
      
      // Release handshake used by release() on older platforms: it is queued behind all pending
      // messages, so reaching it means the queue has drained; the flag it sets ends release()'s
      // wait loop.
      if (msg.what == Integer.MAX_VALUE - 2)
      {
        synchronized (ReportMgr.this.syncLock)
        {
          ReportMgr.this.syncLock.notify();
          ReportMgr.this.syncLock[0] = true;
        }
        
        return;
      }
      
    
      // Starts a new play. Nothing happens without a flow id in msg.obj. Because online and
      // playType are reset to 0 here, every gated message is dropped until the next 4102 sets them
      // again.
      if (msg.what == 4103) {
        if (msg.obj != null) {
          commonInfo.seq                  = 0;
          commonInfo.vt                   = 0;
          resetPlayEnd();
          resetAutoSwitch();
          resetBufferEvent();
          resetPause();
          resetBuffer();
          resetStall();
          // Also clears the segment metadata map, so segments from the previous play cannot appear
          // in this play's session report.
          startPlaySession();
          resetConnect();
          resetDns();
          resetProbe();
          resetRequest();
          resetTiming();
          commonInfo.uip                  = "";
          commonInfo.testId               = 0;
          videoInfo.fmt                   = 0;
          videoInfo.rate                  = 0;
          videoInfo.dltype                = 0;
          videoInfo.duration              = 0;
          videoInfo.type                  = 0;
          videoInfo.status                = 0;
          videoInfo.clip                  = 0;
          autoSwitchInfo.format           = 0;
          bufferEventInfo.vt              = 0;
          bufferEventInfo.urlindex        = 0;
          autoSwitchInfo.vt               = 0;
          autoSwitchInfo.urlindex         = 0;
          stallInfo.vt                    = 0;
          stallInfo.urlindex              = 0;
          commonInfo.confId               = 0;
          // -1 marks download kit and player type as not yet known; 0 would look like a real value
          // in the report.
          commonInfo.downloadKit          = -1;
          commonInfo.playerType           = -1;
          videoInfo.vid                   = "";
          commonInfo.online               = 0;
          playType                        = 0;
          commonInfo.logintype            = 0;
          commonInfo.loginId              = "";
          commonInfo.loginEx              = "";
          commonInfo.vip                  = 0;
          commonInfo.freetype             = 0;
          resetNetwork();
          resetRetryInfo();
          resetExitInfo();
          fastOpenInfo.fastOpen           = 0;
          playStartTime                   = 0;
          playDuration                    = 0;
          // Back to PRAPARING so the elapsed-play clock does not run until a later status change.
          playerStatus                    = PLAYER_STATUS.PRAPARING;
          // The flow id keys the disk cache in ReportCache and is sent with every report, so it
          // must be set before any event of the new play is cached.
          videoInfo.flowId                = (String)msg.obj;
          // Re-arms the once-per-play exit report and disk flush.
          exited                          = false;
          diskFlushed                     = false;
        }
        return;
      }
      
      // apart from the video info itself, only online plays of play type 2 are reported
      if ((msg.what == 4102) || (commonInfo.online != 0 && 2 == playType))
      {
        switch (msg.what)
        {
        case 4097: 
        {
          // The video-info response may be XML or JSON; an empty string skips parsing but still
          // refreshes version info below.
          String xmlString = (String)msg.obj;
          if (!TextUtils.isEmpty(xmlString))
          {
            // Old CDN entries and the matched index are dropped before parsing, so a stale index
            // can never point into a new, shorter array. If parsing then fails, cdnUrls stays null
            // and stall, buffer-event and auto-switch reports fall back to vt 0 and urlindex 0.
            if (cdnUrls != null)
              for (int i = 0; i < cdnUrls.length; i++)
                cdnUrls[i] = null;
            currentCdnIndex = -1;
            cdnUrls = null;
            try
            {
              // Only text containing an XML declaration is parsed as XML; anything else goes to
              // the JSON parser, whose exceptions land in the catch below.
              if (xmlString.contains("<?xml"))
              {
                DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                try
                {
                  // Doctype declarations are turned off on this factory; where the parser does not
                  // support that feature, entity-reference expansion is turned off instead.
                  docFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                }
                catch (ParserConfigurationException e)
                {
                  docFactory.setExpandEntityReferences(false);
                }
                DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
                Document doc = docBuilder.parse(new InputSource(new StringReader(xmlString)));
                
                NodeList list = doc.getElementsByTagName("ip");
                if (list.getLength() > 0)
                  commonInfo.uip = list.item(0).getFirstChild().getNodeValue();
                list = doc.getElementsByTagName("tstid");
                if (list.getLength() > 0)
                  commonInfo.testId = ParseUtil.optInt(list.item(0).getTextContent(), 0);
                list = doc.getElementsByTagName("fi");
                // Each fi element is scanned for sl, id and br children. The first fi whose sl is
                // 1 supplies format and rate and ends the loop. Example: fi entries (sl 0, id 2,
                // br 300) and (sl 1, id 10, br 800) give fmt 10, rate 800.
                for (int i = 0; i < list.getLength(); i++)
                {
                  NodeList children = list.item(i).getChildNodes();
                  int sl_selected = -1;
                  int format = 0;
                  int rate = 0;
                  for (int j = 0; j < children.getLength(); j++)
                    if (children.item(j).getNodeName().equalsIgnoreCase("sl"))
                    {
                      // sl_selected records the fi index, but only its being non-negative matters
                      // below.
                      if (ParseUtil.optInt(children.item(j).getTextContent(), 0) == 1) {
                        sl_selected = i;
                      }
                    }
                    else if (children.item(j).getNodeName().equalsIgnoreCase("id")) {
                      format = ParseUtil.optInt(children.item(j).getTextContent(), 0);
                    }
                    else if (children.item(j).getNodeName().equalsIgnoreCase("br"))
                      rate = ParseUtil.optInt(children.item(j).getTextContent(), 0);
                  // format and rate are copied only after all children of the fi are read, so
                  // child order inside the element does not matter.
                  if (sl_selected >= 0) {
                    videoInfo.fmt = format;
                    autoSwitchInfo.format = format;
                    videoInfo.rate = rate;
                    break;
                  }
                }
                list = doc.getElementsByTagName("dltype");
                if (list.getLength() > 0) {
                  // Uses the first dltype element; a missing one leaves the value reset by 4103.
                  videoInfo.dltype = ParseUtil.optInt(list.item(0).getFirstChild().getNodeValue(), 0);
                }
                list = doc.getElementsByTagName("vi");
                // Every vi element is visited, so when several exist the last one's vst, type, td
                // and fc values remain.
                for (int i = 0; i < list.getLength(); i++)
                {
                  NodeList children = list.item(i).getChildNodes();
                  for (int j = 0; j < children.getLength(); j++)
                    if (!children.item(j).getNodeName().equalsIgnoreCase("cl"))
                    {
                      if (children.item(j).getNodeName().equalsIgnoreCase("vst")) {
                        videoInfo.status = ParseUtil.optInt(children.item(j).getTextContent(), 0);
                      }
                      else if (children.item(j).getNodeName().equalsIgnoreCase("type")) {
                        videoInfo.type = ParseUtil.optInt(children.item(j).getTextContent(), 0);
                      }
                      else if (children.item(j).getNodeName().equalsIgnoreCase("td")) {
                        videoInfo.duration = ((float)ParseUtil.optDouble(children.item(j).getTextContent(), 0.0D));
                      }
                    }
                    else {
                      // Inside a cl child only the first fc child is used.
                      NodeList nl = children.item(j).getChildNodes();
                      for (int k = 0; (nl != null) && (k < nl.getLength()); k++)
                        if (nl.item(k).getNodeName().equalsIgnoreCase("fc"))
                        {
                          videoInfo.clip = ParseUtil.optInt(nl.item(k).getTextContent(), 0);
                          break;
                        }
                    }
                }
                list = doc.getElementsByTagName("ui");
                if (list.getLength() > 0)
                {
                  // One CdnUrl per ui element in document order, so the array index is the
                  // urlindex reported once findCdnIndex matches the playing URL.
                  cdnUrls = new CdnUrl[list.getLength()];
                  for (int i = 0; i < list.getLength(); i++)
                  {
                    cdnUrls[i] = new CdnUrl();
                    NodeList children = list.item(i).getChildNodes();
                    for (int j = 0; j < children.getLength(); j++)
                      if (children.item(j).getNodeName().equalsIgnoreCase("vt"))
                        cdnUrls[i].vt = ParseUtil.optInt(children.item(j).getTextContent(), 0);
                      else if (children.item(j).getNodeName().equalsIgnoreCase("url")) {
                        cdnUrls[i].url = children.item(j).getTextContent();
                      }
                  }
                }
              }
              else
              {
                // The JSON form fills the same fields; see parseVideoInfoJson for which keys are
                // required.
                parseVideoInfoJson(xmlString);
              }
            }
            catch (Exception e)
            {
              // Fields set before the failure keep their values; only the rest stay at the values
              // reset by 4103.
              LogUtil.printTag("ReportMgr.java", 0, 10, "MediaPlayerMgr", "getvinfo response ==> (" + xmlString + ")");
              LogUtil.e("MediaPlayerMgr", e);
            }
          }
          // Version fields are filled only while still empty, so running this on every response is
          // cheap.
          fillVersionInfo();
          return;
        }
        case 4098: 
          // A null user is ignored by fillUserInfo.
          fillUserInfo((TVK_UserInfo)msg.obj);
          return;
        case 4099: 
          fillDeviceInfo();
          return;
        case 4101: 
          recordCdnInfo((HashMap)msg.obj);
          return;
        // Handled even when the gate is closed, because this is where online and playType are set.
        // Device and version info are filled first so they are ready for the first report.
        case 4102: 
        {
          fillDeviceInfo();
          fillVersionInfo();
          
          TVK_PlayerVideoInfo info = (TVK_PlayerVideoInfo)msg.obj;
          
          videoInfo.vid = info.getVid();
          playType = info.getPlayType();
          // A type-2 play with no vid is flagged as fast open; the flag goes out in every report's
          // fastopen field.
          if ((TextUtils.isEmpty(info.getVid())) && (info.getPlayType() == 2)) {
            fastOpenInfo.fastOpen = 1;
          }
          // Play types 3 and 4 mark the play offline, which shuts the gate; any other type opens
          // it only if it is also type 2.
          if ((3 == info.getPlayType()) || (4 == info.getPlayType())) { commonInfo.online = 0;
          } else {
            commonInfo.online = 1;
          }
          return;
        }
        case 5095: 
          // The start time arrives as a Long and is reported as-is.
          reportTiming(context, (Long)msg.obj);
          return;
        case 5097: 
          // Request start time; the end time is taken when 5098 arrives.
          requestInfo.stime = System.currentTimeMillis();
          return;
        case 5098: 
          // The response code and player type are stored before the request report is built, so
          // this report already carries the new player type.
          recordRequestInfo((HashMap)msg.obj);
          reportRequest(context);
          return;
        case 5106: 
          // Probe start; reportProbe takes its end time when 5108 arrives.
          probeInfo.stime = System.currentTimeMillis();
          return;
        case 5108: 
          reportProbe(context, (HashMap)msg.obj);
          return;
        case 5116: 
          // Besides storing the download kit, this stamps the DNS start time that reportDns later
          // sends.
          recordDownloadKit((HashMap)msg.obj);
          return;
        case 5117: 
          reportDns(context, (HashMap)msg.obj);
          return;
        case 5126: 
          connectInfo.stime = System.currentTimeMillis();
          return;
        case 5127: 
          reportConnect(context);
          return;
        case 5136: 
          // Stores per-segment metadata, keyed by the Index the caller supplies, for the next
          // session report.
          saveSegment(context, (HashMap)msg.obj);
          return;
        case 5137: 
        {
          // A new playing segment always starts a fresh timed session, so any unreported timed
          // segments are dropped.
          startPlaySession();
          PlaySegment segment = new PlaySegment();
          segment.stime = System.currentTimeMillis();
          playSession.lastTime = segment.stime;
          // Keys run 0, 1, 2... so size() - 1 is always the newest segment, which 5138 and 5139
          // rely on.
          playSession.segments.put(Integer.valueOf(playSession.segments.size()), segment);
          // State 3 allows only 5138 next; startPlaySession leaves state 2, which
          // reportPlaySession treats as "nothing to report".
          playSession.state = 3;
          return;
        }
        case 5138: 
          // Moves state 3 to 4, stamping letime. If the wall clock has gone back since the last
          // stamp the event is ignored and the state does not advance.
          if ((playSession.segments != null) && (playSession.state == 3))
          {
            long lastTime = System.currentTimeMillis();
            if (lastTime < playSession.lastTime) {
              return;
            }
            PlaySegment segment = playSession.segments.get(Integer.valueOf(playSession.segments.size() - 1));
            if (segment == null) {
              return;
            }
            segment.letime = lastTime;
            
            playSession.lastTime = lastTime;
            playSession.state = 4;
          }
          return;
        case 5139: 
          // Moves state 4 to 5, stamping pstime; any other state, or a clock that went back,
          // leaves the session unchanged.
          if ((playSession.segments != null) && (playSession.state == 4))
          {
            long lastTime = System.currentTimeMillis();
            if (lastTime < playSession.lastTime) {
              return;
            }
            PlaySegment segment = playSession.segments.get(Integer.valueOf(playSession.segments.size() - 1));
            if (segment == null) {
              return;
            }
            playSession.state = 5;
            
            segment.pstime = lastTime;
            
            playSession.lastTime = lastTime;
          }
          return;
        case 5140: 
          // After reporting, the timed session and segment metadata are cleared so the next
          // segment starts empty.
          reportPlaySession(context, (HashMap)msg.obj, false);
          startPlaySession();
          return;
        case 5146: 
          // Only the first start time after the last stall report is kept, because recordStart
          // returns once stimeSet is true.
          recordStart((HashMap)msg.obj);
          return;
        case 5147: 
          // The same map supplies both the stall fields and the network fields. A stall is
          // reported only if 5146 ran since the last reset; either way the status becomes
          // PREPARED.
          reportStall(context, (HashMap)msg.obj, (HashMap)msg.obj, false);
          playerStatus = PLAYER_STATUS.PREPARED;
          return;
        case 5156: 
          // A new buffer event first closes any open one, using now as its end. Example: an event
          // opened at t=100 is still open when another arrives at t=250; the first is reported
          // with etime 250, then the new one opens.
          if (bufferStarted)
          {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("etime", Long.valueOf(System.currentTimeMillis()));
            reportBufferEvent(context, params, false);
          }
          recordBufferEvent((HashMap)msg.obj);
          return;
        case 5157: 
          // The caller's map carries the end fields; nothing is reported unless an event is open.
          reportBufferEvent(context, (HashMap)msg.obj, false);
          return;
        case 5166: 
        {
          // The status is set even when a pause is already open, but a repeated start adds no item
          // and does not move startTime; the break still runs updateElapsed.
          playerStatus = PLAYER_STATUS.BUFFERING;
          long now = System.currentTimeMillis();
          if (pauseInfo.paused) {
            break;
          }
          pauseInfo.paused = true;
          if (pauseInfo.items == null) {
            pauseInfo.items = new HashMap<Integer, PauseItem>();
            pauseInfo.count = 0;
            pauseInfo.duration = 0;
          }
          // While an auto switch is open, the start of this pause is also recorded as the switch's
          // lstime.
          if (autoStarted) {
            autoSwitchInfo.lstime = now;
          }
          pauseInfo.startTime = now;
          // At most 20 items are kept, but startTime is still set above, so pauses past the cap
          // add to the total duration.
          if (pauseInfo.count >= 20) {
            break;
          }
          PauseItem item = new PauseItem();
          item.stime = now;
          // Keyed by current size, so recordPauseEnd finds this item at size() - 1.
          pauseInfo.items.put(Integer.valueOf(pauseInfo.items.size()), item);
          break;
        }
        case 5167: 
          // Resuming restarts the elapsed clock before the open pause item is closed.
          playerStatus = PLAYER_STATUS.PLAYING;
          startElapsed();
          recordPauseEnd((HashMap)msg.obj);
          return;
        case 5168: 
          reportPause(context, (HashMap)msg.obj, false);
          return;
        case 5176: 
          recordBufferStart((HashMap)msg.obj);
          return;
        case 5177: 
          recordBufferEnd((HashMap)msg.obj);
          return;
        case 5178: 
          reportBuffer(context, (HashMap)msg.obj, false);
          return;
        case 5179: 
        {
          // While buffering, marks the moment from which recordBufferEnd counts buffer time, and
          // stamps it as lstime on the newest buffer item.
          long now = System.currentTimeMillis();
          if (bufferStatInfo.buffering)
          {
            bufferStatInfo.startTime = now;
            if (bufferStatInfo.items != null) {
              BufferItem bufferItem = bufferStatInfo.items.get(Integer.valueOf(bufferStatInfo.items.size() - 1));
              if (bufferItem != null) {
                bufferItem.lstime = now;
              }
            }
          }
          return;
        }
        case 5186: 
          // An open switch is reported with an empty map, which still passes reportAutoSwitch's
          // null check, before the new switch is recorded. recordAutoSwitch ignores a switch that
          // is still open, so reporting first is what lets the new one start.
          if (autoStarted) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            reportAutoSwitch(context, params, false);
          }
          recordAutoSwitch((HashMap)msg.obj);
          return;
        case 5187: 
        {
          // Empty maps are passed because recordBufferEnd and recordPauseEnd return early on null;
          // they close any open buffer or pause, which is then reported with the message's own
          // map.
          HashMap<String, Object> params = new HashMap<String, Object>();
          recordBufferEnd(params);
          reportBuffer(context, (HashMap)msg.obj, false);
          recordPauseEnd(params);
          reportPause(context, (HashMap)msg.obj, false);
          reportAutoSwitch(context, (HashMap)msg.obj, false);
          return;
        }
        case 5196: 
          // The full end-of-play chain, sent live.
          reportPlayEnd((HashMap)msg.obj, false);
          return;
        case 14097: 
          // Remembers the playing URL and finds which CDN entry it came from, for the vt and
          // urlindex fields.
          findCdnIndex((String)msg.obj);
          return;
        case 14098: 
          // Breaks instead of returning so updateElapsed banks the play time up to this pause.
          playerStatus = PLAYER_STATUS.PAUSE;
          break;
        case 14099: 
        case 14100: 
          // Both codes resume timing; startElapsed decides from the current status whether to
          // restart the clock.
          playerStatus = PLAYER_STATUS.PLAYING;
          startElapsed();
          return;
        case 14106: 
          // The exit report goes out once per play. The elapsed time is banked after the report,
          // and exited arms the 14107 retry branch.
          if (!exited)
          {
            reportExit(context, (HashMap)msg.obj);
            updateElapsed();
          }
          exited = true;
          return;
        case 14107: 
          // Playback continued after an exit, so the events cached for this flow are deleted
          // rather than replayed next launch. seq is rolled back to its value before the cached
          // reports used up sequence numbers, and the retry is reported live.
          if (exited)
          {
            String flowId = videoInfo.flowId;
            if (!TextUtils.isEmpty(flowId))
              try
              {
                ReportCache.remove(flowId);
              }
              catch (Exception e)
              {
                LogUtil.e("MediaPlayerMgr", e);
              }
            commonInfo.seq = savedSeq;
            reportRetry(context, (HashMap)msg.obj);
            startElapsed();
          }
          // Re-arms the disk flush for a later teardown.
          diskFlushed = false;
          exited = false;
          return;
        case 14116: 
          // Flushes once per play until 14107 or 4103 re-arms it.
          if (!diskFlushed)
          {
            // Saved before reportPlayEnd advances seq, so 14107 can give the same sequence numbers
            // to the live reports that replace the cached ones.
            savedSeq = commonInfo.seq;
            HashMap param = (HashMap)msg.obj;
            String flowId = videoInfo.flowId;
            if (!TextUtils.isEmpty(flowId))
            {
              // With isSave true every report in the chain goes into diskEvents instead of being
              // sent, and no per-play state is reset, so the same data can still be reported live
              // if playback resumes.
              reportPlayEnd(param, true);
              if ((diskEvents != null) && (diskEvents.size() > 0))
                ReportCache.save(flowId, diskEvents);
              diskEvents = null;
            }
            diskFlushed = true;
          }
          return;
        default: 
          return;
        }
        // reached by the buffering and pause events only
        updateElapsed();
      }
    }
  }
  
  /**
   * Creates all state holders, starts the handler thread and, for the first instance in the
   * process only, queues the replay of cached events. ReportCache is set up before the thread
   * starts so the replay message can use it.
   */
  public ReportMgr(Context context)
  {
    commonInfo = new CommonInfo();
    videoInfo = new VideoInfo2();
    fastOpenInfo = new FastOpenInfo();
    timingInfo = new TimingInfo();
    requestInfo = new RequestInfo();
    probeInfo = new ProbeInfo();
    dnsInfo = new DnsInfo();
    connectInfo = new ConnectInfo();
    playSession = new PlaySession();
    segments = new HashMap<Integer, PlaySegment>();
    stimeSet = false;
    stallInfo = new StallInfo();
    pauseInfo = new PauseInfo();
    bufferStatInfo = new BufferStatInfo();
    bufferStarted = false;
    bufferEventInfo = new BufferEventInfo();
    autoStarted = false;
    autoSwitchInfo = new AutoSwitchInfo();
    playEndInfo = new PlayEndInfo();
    exitInfo = new ExitInfo();
    retryInfo = new RetryInfo();
    playType = 0;
    
    exited = false;
    cdnUrls = null;
    currentCdnIndex = -1;
    currentUrl = null;
    

    savedSeq = 0;
    diskEvents = null;
    diskFlushed = false;
    // A one-element array is used both as the monitor for the release handshake and as its done
    // flag.
    syncLock = new boolean[] { false };
    released = false;
    

    playStartTime = 0;
    playDuration = 0;
    playerStatus = PLAYER_STATUS.PRAPARING;
    
    this.context = context;
    

    ReportCache.init(this.context);
    
    // Each instance owns its own handler thread; release() stops it.
    syncThread = new HandlerThread("syncThread");
    syncThread.start();
    syncHandler = new ReportHandler(syncThread.getLooper());
    

    // initialized is static, so this check runs under a process-wide lock and only one instance
    // queues the replay.
    synchronized (initialized) {
      if (!initialized[0]) {
        initialized[0] = true;
        postMessage(Integer.MAX_VALUE - 3, null);
      }
    }
    
  }
  
  /**
   * Translates an event id into a handler message code. createMsg starts at 5147, so ids that do
   * not assign one (102 and 601) are sent as stall reports. Unknown ids return without posting
   * anything.
   */
  @Override
  public void onEvent(int event_id, int arg1, int arg2, String arg3, Object param)
  {
    int createMsg = 5147;
    switch (event_id)
    {
    case 0:
      createMsg = 4097;
      break;
    case 10: 
      createMsg = 5095;
      break;
    case 11: 
      createMsg = 4098;
      break;
    case 12: 
      createMsg = 4102;
      break;
    case 13: 
      createMsg = 5136;
      break;
    case 14: 
      createMsg = 14097;
      break;
    case 15: 
      createMsg = 4103;
      break;
    case 16: 
    {
      // The caller's map is changed in place, so it must be a non-null, mutable HashMap; reason 2
      // marks this flush's end-of-play report.
      HashMap pvi = (HashMap)param;
      pvi.put("reason", Integer.valueOf(2));
      createMsg = 14116;
      break;
    }
    case 100: 
      createMsg = 5097;
      break;
    case 101: 
      createMsg = 5098;
      break;
    case 102: 
    {
      // Falls through to the default code 5147, so this stall report gets an end time taken on the
      // caller's thread.
      HashMap pvi = (HashMap)param;
      pvi.put("etime", Long.valueOf(System.currentTimeMillis()));
      break;
    }
    case 103: 
      createMsg = 14100;
      break;
    case 104: 
      createMsg = 14098;
      break;
    case 105: 
      createMsg = 14099;
      break;
    case 107: 
    {
      HashMap pvi = (HashMap)param;
      pvi.put("reason", Integer.valueOf(1));
      // Same handler code as 108 and 113; this path differs only in the reason 1 it adds to the
      // map.
      createMsg = 5196;
      break;
    }
    case 108: 
    case 113: 
      createMsg = 5196;
      break;
    case 109: 
      createMsg = 5176;
      break;
    case 110: 
      createMsg = 5177;
      break;
    case 111: 
      createMsg = 5166;
      break;
    case 112: 
      createMsg = 5167;
      break;
    case 114: 
      createMsg = 5179;
      break;
    case 115: 
      createMsg = 5180;
      break;
    case 200: 
      createMsg = 5116;
      break;
    case 201: 
      createMsg = 5117;
      break;
    case 300: 
      createMsg = 5106;
      break;
    case 301: 
      createMsg = 5108;
      break;
    case 400: 
      createMsg = 5126;
      break;
    case 401: 
      createMsg = 5127;
      break;
    case 500: 
      createMsg = 5137;
      break;
    case 501: 
      createMsg = 5138;
      break;
    case 502: 
      createMsg = 5139;
      break;
    case 503: 
      createMsg = 5140;
      break;
    case 600: 
    {
      createMsg = 5146;
      // The caller's parameter is replaced by a fresh map holding only the start time, taken here
      // rather than when the handler runs.
      HashMap pvi = new HashMap();
      param = pvi;
      pvi.put("stime", Long.valueOf(System.currentTimeMillis()));
      break;
    }
    case 601: 
      break;
    case 700: 
    {
      // The start time is stamped when the event is raised, not when the queued message is
      // handled, so queue delay does not skew it.
      HashMap pvi = (HashMap)param;
      pvi.put("stime", Long.valueOf(System.currentTimeMillis()));
      createMsg = 5156;
      break;
    }
    case 701: 
    {
      HashMap pvi = (HashMap)param;
      pvi.put("etime", Long.valueOf(System.currentTimeMillis()));
      createMsg = 5157;
      break;
    }
    case 800: 
      createMsg = 5186;
      break;
    case 801: 
      createMsg = 5187;
      break;
    case 900: 
    {
      HashMap pvi = (HashMap)param;
      // optime for exit and retry is likewise stamped on the calling thread.
      pvi.put("optime", Long.valueOf(System.currentTimeMillis()));
      createMsg = 14106;
      break;
    }
    case 901: 
    {
      HashMap pvi = (HashMap)param;
      pvi.put("optime", Long.valueOf(System.currentTimeMillis()));
      createMsg = 14107;
      break;
    }
    case 1000: 
      ThreadUtil.EXECUTOR.execute(new Runnable()
      {
        @Override
        public void run()
        {
        }
      });
      createMsg = -1;
      break;
    default:
      return;
    }
    
    // Only id 1000 sets a non-positive code, so it is the only mapped id that posts nothing.
    if (createMsg > 0) {
      postMessage(createMsg, param);
    }
  }
  
  /**
   * The log line is written even after release; only the queuing is skipped.
   */
  public void postMessage(int what, Object param)
  {
    LogUtil.printTag("ReportMgr.java", 0, 40, "MediaPlayerMgr", "ReportMgr, id=" + what + ", params:" + (param != null ? param.toString() : ""));
    
    if (released) {
      return;
    }
    
    // A new Message for each call; the handler runs it in posting order.
    Message msg = new Message();
    msg.what = what;
    msg.obj = param;
    syncHandler.sendMessage(msg);
  }
  
  /**
   * Setting released first makes postMessage drop any new work while the thread is shut down.
   */
  public void release()
  {
    released = true;
    
    if (syncThread != null) {
      // quitSafely lets already-queued messages run before the looper stops. On older platforms
      // the handshake message does the same: once the handler sets the flag, every earlier message
      // has run and quit() loses nothing.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        syncThread.quitSafely();
      } else {
        synchronized (syncLock) {
          syncLock[0] = false;
          Message msg = new Message();
          msg.what = (Integer.MAX_VALUE - 2);
          syncHandler.sendMessage(msg);
          // Each wait gives up after 5 seconds and loops, so the loop ends only when the handler
          // has set the flag.
          while (!syncLock[0]) {
            try {
              syncLock.wait(5000L);
            } catch (InterruptedException e) {
              LogUtil.e("MediaPlayerMgr", e);
            }
          }
        }
        syncThread.quit();
      }
      
      try { 
        // Waits for the thread to finish before dropping the reference.
        syncThread.join();
      } catch (InterruptedException e) {
        LogUtil.e("MediaPlayerMgr", e);
      }
      syncThread = null;
    }
  }
  
  /**
   * Each device field is filled only once, while empty; confId is read again on every call.
   * Example: a 1080 by 1920 screen gives resolution "1080*1920".
   */
  private void fillDeviceInfo()
  {
    if (TextUtils.isEmpty(commonInfo.device)) {
      commonInfo.device = Build.MODEL;
    }
    if (TextUtils.isEmpty(commonInfo.osVer)) {
      commonInfo.osVer = String.format("android %s", Build.VERSION.RELEASE);
    }
    if (TextUtils.isEmpty(commonInfo.resolution)) {
      commonInfo.resolution = String.format("%d*%d", Integer.valueOf(DeviceUtil.getScreenWidth(context)), Integer.valueOf(DeviceUtil.getScreenHeight(context)));
    }
    if (TextUtils.isEmpty(commonInfo.guid)) {
      commonInfo.guid = TencentVideo.getStaGuid();
    }
    commonInfo.confId = TencentVideo.getConfid();
  }
  
  /**
   * Each version string is fetched only while empty, with markers stripped. Example: a player
   * version "V3.2.1" becomes "3.2.1", and a p2p version "P2P.5.1" becomes "5.1". The p2p version
   * stays empty while no play manager exists and is retried on the next call.
   */
  private void fillVersionInfo()
  {
    if (TextUtils.isEmpty(commonInfo.playerVer)) {
      commonInfo.playerVer = PlayerEnv.getPlayerVersion();
      if ((!TextUtils.isEmpty(commonInfo.playerVer)) && 
        (commonInfo.playerVer.contains("V"))) { commonInfo.playerVer = commonInfo.playerVer.replace("V", "");
      }
    }
    if (TextUtils.isEmpty(commonInfo.appVer)) {
      commonInfo.appVer = DeviceUtil.getAppVersionName(context);
      if ((!TextUtils.isEmpty(commonInfo.appVer)) && 
        (commonInfo.appVer.contains("V"))) { commonInfo.appVer = commonInfo.appVer.replace("V", "");
      }
    }
    if ((TextUtils.isEmpty(commonInfo.p2pVer)) && (FactoryManager.getPlayManager() != null)) {
      commonInfo.p2pVer = FactoryManager.getPlayManager().getCurrentVersion();
      if ((!TextUtils.isEmpty(commonInfo.p2pVer)) && 
        (commonInfo.p2pVer.contains("P2P."))) { commonInfo.p2pVer = commonInfo.p2pVer.replace("P2P.", "");
      }
    }
  }
  

  /**
   * Sets login type, id and extra id, then VIP and free-flow type, all sent in every later report.
   * The login mapping has one branch for the open SDK build and one for the regular build.
   */
  private void fillUserInfo(TVK_UserInfo user)
  {
    if (user == null) {
      return;
    }
    if (PlayerEnv.isOpenSdk) {
      if (TVK_UserInfo.LOGINTYPE.LOGIN_QQ == user.getLogintype()) {
        commonInfo.logintype = Integer.valueOf(1);
        commonInfo.loginId = user.getOpenId();
        commonInfo.loginEx = "";
      }
      else if ((TVK_UserInfo.LOGINTYPE.LOGIN_WX == user.getLogintype()) || (TVK_UserInfo.LOGINTYPE.OTHERS == user.getLogintype())) {
        // OTHERS maps to login type 5 and LOGIN_WX to 3; both take the id from the login cookie
        // string.
        int logintype = TVK_UserInfo.LOGINTYPE.OTHERS == user.getLogintype() ? 5 : 3;
        commonInfo.logintype = Integer.valueOf(logintype);
        String loginCookie = user.getLoginCookie();
        String vuserid = null;
        if (loginCookie != null) {
          try {
            // The cookie string is split on ";" and each part on "=". The value of a part whose
            // name equals "vuserid", ignoring case, becomes the login id, and the last such part
            // wins. Example: "a=1;vuserid=42" gives "42". A parse error is logged and leaves the
            // id empty.
            String[] cookies = loginCookie.split(";");
            if (cookies != null)
            {
              for (int i = 0; i < cookies.length; i++) {
                String[] cookie_detail = cookies[i].split("=");
                if ((cookie_detail != null) && 
                  (cookie_detail[0].equalsIgnoreCase("vuserid"))) {
                  vuserid = cookie_detail[1];
                }
              }
            }
          } catch (Exception e) {
            LogUtil.e("MediaPlayerMgr", e);
          }
        }
        commonInfo.loginId = (TextUtils.isEmpty(vuserid) ? "" : vuserid);
        commonInfo.loginEx = "";
      }
      
    }
    else if (TVK_UserInfo.LOGINTYPE.LOGIN_QQ == user.getLogintype()) {
      commonInfo.logintype = Integer.valueOf(1);
      commonInfo.loginId = user.getUin();
      commonInfo.loginEx = user.getWx_openID();
    }
    else if (TVK_UserInfo.LOGINTYPE.LOGIN_WX == user.getLogintype()) {
      commonInfo.logintype = Integer.valueOf(3);
      commonInfo.loginId = user.getWx_openID();
      commonInfo.loginEx = user.getUin();
    } else {
      // Other login types report type 0 with both ids joined. Example: open id "w1" and uin "77"
      // give "w1;77"; with only the open id it is "w1;", with only the uin "77".
      StringBuffer res = new StringBuffer();
      if (!TextUtils.isEmpty(user.getWx_openID())) {
        res.append(user.getWx_openID());
      }
      if (!TextUtils.isEmpty(res)) {
        res.append(";");
      }
      if (!TextUtils.isEmpty(user.getUin())) {
        res.append(user.getUin());
      }
      commonInfo.logintype = Integer.valueOf(0);
      commonInfo.loginEx = res.toString();
    }
    
    commonInfo.vip = (user.isVip() ? 1 : 0);
    // unicomtype takes priority. telcom is checked only when unicomtype is missing or empty, and
    // then gives 20.
    if (TencentVideo.mFreeNetFlowRequestMap != null) {
      String unicomType = TencentVideo.mFreeNetFlowRequestMap.get("unicomtype");
      if ((unicomType != null) && (!TextUtils.isEmpty(unicomType))) {
        int noFreeNetFlowType = ParseUtil.optInt(unicomType, -1);
        int freeNetFlowType = 0;
        // 1 maps to 11, 0 to 10, 2 to 12. Any other value, including text that fails to parse
        // (default -1), leaves 0.
        switch (noFreeNetFlowType) {
        case 1: 
          freeNetFlowType = 11;
          break;
        case 0: 
          freeNetFlowType = 10;
          break;
        case 2: 
          freeNetFlowType = 12;
        }
        
        commonInfo.freetype = freeNetFlowType;
      } else {
        String telcomType = TencentVideo.mFreeNetFlowRequestMap.get("telcom");
        if ((telcomType != null) && (!TextUtils.isEmpty(telcomType))) {
          commonInfo.freetype = 20;
        }
      }
    }
  }
  
  /**
   * Runs after every sendOrCache, so network values reach only the report whose parameters carried
   * them.
   */
  private void resetNetwork()
  {
    commonInfo.cdnUip = "";
    commonInfo.cdnIp = "";
    commonInfo.p2p = -1;
    commonInfo.speed = 0;
  }
  
  private void recordNetworkInfo(HashMap<String, Object> params)
  {
    if (params == null) {
      return;
    }
    for (Map.Entry<String, Object> item : params.entrySet()) {
      if (TextUtils.isEmpty(item.getKey())) {
        continue;
      }
      String tmpstr;
      if (item.getKey().equalsIgnoreCase("cdnuip")) {
        tmpstr = (String)item.getValue();
        if ((!TextUtils.isEmpty(tmpstr)) && (!tmpstr.equalsIgnoreCase("0.0.0.0"))) {
          commonInfo.cdnUip = tmpstr;
        }
      }
      else if (item.getKey().equalsIgnoreCase("cdnip")) {
        tmpstr = (String)item.getValue();
        if ((!TextUtils.isEmpty(tmpstr)) && (!tmpstr.equalsIgnoreCase("0.0.0.0"))) {
          commonInfo.cdnIp = tmpstr;
        }
      }
      else if (item.getKey().equalsIgnoreCase("p2p")) {
        commonInfo.p2p = ((Integer)item.getValue()).intValue();
      }
      else if (item.getKey().equalsIgnoreCase("speed")) { commonInfo.speed = ((Integer)item.getValue()).intValue();
      }
    }
  }
  
  /**
   * A failure in the stat service is logged and swallowed, so one failed send never stops the
   * handler; the event is logged either way.
   */
  private void trackEvent(Context context, String eventId, Properties params) {
    try {
      StatServiceImpl.trackCustomKVEvent(context, eventId, params, StatInfoHelper.getReportedInfo());
    } catch (Exception e) {
      LogUtil.e("MediaPlayerMgr", e);
    }
    LogUtil.printTag("ReportMgr.java", 0, 40, "MediaPlayerMgr", "Event Msg ==> (" + params.toString() + ")");
  }
  
  /**
   * When caching, the detail is stored as JSON text and replayed at the next start. The event is
   * kept only when a flow id exists, since the disk cache is keyed by it. Either way the network
   * fields are reset afterwards.
   */
  private void sendOrCache(ReportProperties properties, Context context, JSONObject detail, boolean cache)
  {
    if (cache) {
      properties.put("data", detail.toString());
      if (diskEvents == null) {
        diskEvents = new ArrayList<Properties>();
      }
      if (!TextUtils.isEmpty(videoInfo.flowId)) {
        diskEvents.add(properties.getProperties());
        LogUtil.printTag("ReportMgr.java", 0, 40, "MediaPlayerMgr", "Write Disk Event Msg ==> (" + properties.toString() + ")");
      }
    }
    else {
      properties.put("data", detail);
      trackEvent(this.context, "boss_cmd_player_quality_feitian", properties.getProperties());
    }
    resetNetwork();
  }
  
  /**
   * Copies reason, ptime and optime from the map, then sends a step 48 report live with the values
   * as strings. The exit fields are reset after sending.
   */
  private void reportExit(Context context, HashMap<String, Object> params)
  {
    if (params == null) {
      return;
    }
    for (Map.Entry<String, Object> item : params.entrySet()) {
      if (TextUtils.isEmpty(item.getKey())) {
        continue;
      }
      if (item.getKey().equalsIgnoreCase("reason")) {
        exitInfo.reason = ((Integer)item.getValue()).intValue();
      }
      else if (item.getKey().equalsIgnoreCase("ptime")) {
        exitInfo.ptime = ((Long)item.getValue()).longValue();
      }
      else if (item.getKey().equalsIgnoreCase("optime")) {
        exitInfo.optime = ((Long)item.getValue()).longValue();
      }
    }
    recordNetworkInfo(params);
    
    ReportProperties properties = new ReportProperties();
    fillCommonParams(properties, 48);
    JSONObject detail = new JSONObject();
    try {
      detail.put("reason", String.valueOf(exitInfo.reason));
      detail.put("ptime", String.valueOf(exitInfo.ptime));
      detail.put("optime", String.valueOf(exitInfo.optime));
    } catch (Exception e) {
      LogUtil.e("MediaPlayerMgr", e);
    }
    sendOrCache(properties, context, detail, false);
    resetExitInfo();
  }
  
  private void resetExitInfo() {
    exitInfo.reason = 0;
    exitInfo.optime = 0;
    exitInfo.ptime = 0;
  }
  
  /**
   * Same shape as reportExit but reported as step 49; it is only reached when playback resumes
   * after an exit.
   */
  private void reportRetry(Context context, HashMap<String, Object> params) { if (params == null) {
      return;
    }
    for (Map.Entry<String, Object> item : params.entrySet()) {
      if (TextUtils.isEmpty(item.getKey())) {
        continue;
      }
      if (item.getKey().equalsIgnoreCase("reason")) {
        retryInfo.reason = ((Integer)item.getValue()).intValue();
      }
      else if (item.getKey().equalsIgnoreCase("ptime")) {
        retryInfo.ptime = ((Long)item.getValue()).longValue();
      }
      else if (item.getKey().equalsIgnoreCase("optime")) {
        retryInfo.optime = ((Long)item.getValue()).longValue();
      }
    }
    recordNetworkInfo(params);
    
    ReportProperties properties = new ReportProperties();
    fillCommonParams(properties, 49);
    JSONObject detail = new JSONObject();
    try {
      detail.put("reason", String.valueOf(retryInfo.reason));
      detail.put("ptime", String.valueOf(retryInfo.ptime));
      detail.put("optime", String.valueOf(retryInfo.optime));
    } catch (Exception e) {
      LogUtil.e("MediaPlayerMgr", e);
    }
    sendOrCache(properties, context, detail, false);
    resetRetryInfo();
  }
  
  private void resetRetryInfo() {
    retryInfo.reason = 0;
    retryInfo.optime = 0;
    retryInfo.ptime = 0;
  }
  
  /**
   * Ends every open record of the play in a fixed order: session, stall, buffer, pause, buffer
   * event, auto switch, then the end summary. With isSave true each report is cached and no state
   * is reset.
   */
  private void reportPlayEnd(HashMap<String, Object> params, boolean isSave)
  {
    String code = null;
    Float playduration = null;
    if (params != null) {
      code = (String)params.get("code");
      // playduration must be a Float and code a String in the caller's map, or the casts fail.
      playduration = (Float)params.get("playduration");
    }
    

    HashMap<String, Object> playSessionParams = new HashMap<String, Object>();
    if (playduration != null) {
      playSessionParams.put("playduration", playduration);
    }
    if (!TextUtils.isEmpty(code)) {
      playSessionParams.put("code", code);
    }
    reportPlaySession(context, playSessionParams, isSave);
    // The timed session is cleared only when reporting live; when saving, the session stays so it
    // can still be reported live after a resume.
    if (!isSave) {
      startPlaySession();
    }
    

    HashMap<String, Object> stallParams = new HashMap<String, Object>();
    if (!TextUtils.isEmpty(code)) {
      stallParams.put("code", code);
    }
    // The stall end time is taken now, at end of play.
    stallParams.put("etime", Long.valueOf(System.currentTimeMillis()));
    reportStall(context, stallParams, params, isSave);
    

    HashMap<String, Object> bufferParams = new HashMap<String, Object>();
    if (!TextUtils.isEmpty(code)) {
      bufferParams.put("code", code);
    }
    // Closes any open buffer before reporting, so an interrupted buffer still counts; the map
    // passes recordBufferEnd's null check.
    recordBufferEnd(bufferParams);
    reportBuffer(context, params, isSave);
    

    HashMap<String, Object> pauseParams = new HashMap<String, Object>();
    if (!TextUtils.isEmpty(code)) {
      pauseParams.put("code", code);
    }
    // Likewise closes an open pause before the pause report.
    recordPauseEnd(pauseParams);
    reportPause(context, params, isSave);
    


    long etime = System.currentTimeMillis();
    HashMap<String, Object> bufferEventParams = new HashMap<String, Object>();
    if (!TextUtils.isEmpty(code)) {
      bufferEventParams.put("code", code);
      bufferEventParams.put("etime", Long.valueOf(etime));
    }
    reportBufferEvent(context, params, isSave);
    

    HashMap<String, Object> autoSwitchParams = new HashMap<String, Object>();
    reportAutoSwitch(context, params, isSave);
    

    reportPlayEndInfo(context, params, isSave);
  }
  
  private void resetPlayEnd() {
    playEndInfo.reason = 0;
    playEndInfo.duration = 0.0F;
    playEndInfo.code = "";
    playEndInfo.etime = 0;
  }
  
  private void resetAutoSwitch() {
    autoSwitchInfo.reason = 0;
    autoSwitchInfo.auto = 0;
    autoSwitchInfo.format = 0;
    autoSwitchInfo.pstime = 0;
    autoSwitchInfo.petime = 0;
    autoSwitchInfo.code = "";
    autoSwitchInfo.lstime = 0;
    autoSwitchInfo.letime = 0;
    autoSwitchInfo.url = "";
    autoSwitchInfo.vt = 0;
    autoSwitchInfo.urlindex = 0;
    
    autoStarted = false;
  }
  
  private void resetBufferEvent() {
    bufferEventInfo.type = 0;
    bufferEventInfo.stime = 0;
    bufferEventInfo.etime = 0;
    bufferEventInfo.bufferDuration = 0;
    bufferEventInfo.code = "";
    bufferEventInfo.url = "";
    bufferEventInfo.vt = 0;
    bufferEventInfo.urlindex = 0;
    
    bufferStarted = false;
  }
  
  private void resetPause() {
    if (pauseInfo.items != null) {
      pauseInfo.items.clear();
      pauseInfo.items = null;
    }
    pauseInfo.count = 0;
    pauseInfo.duration = 0;
    pauseInfo.startTime = 0;
    pauseInfo.paused = false;
  }
  
  private void resetBuffer() {
    if (bufferStatInfo.items != null) {
      bufferStatInfo.items.clear();
      bufferStatInfo.items = null;
    }
    bufferStatInfo.count = 0;
    bufferStatInfo.bufferCount = 0;
    bufferStatInfo.lastTime = 0;
    bufferStatInfo.bufferDuration = 0;
    bufferStatInfo.buffering = false;
    bufferStatInfo.startTime = 0;
  }
  
  private void resetStall() {
    stallInfo.stime = 0;
    stallInfo.etime = 0;
    stallInfo.bufferDuration = 0;
    stallInfo.code = "";
    stallInfo.url = "";
    stallInfo.vt = 0;
    stallInfo.urlindex = 0;
    
    stimeSet = false;
  }
  
  private void resetConnect() {
    connectInfo.stime = 0;
    connectInfo.etime = 0;
    connectInfo.ip = "";
    connectInfo.code = "";
  }
  
  private void resetDns() {
    dnsInfo.stime = 0;
    dnsInfo.etime = 0;
    dnsInfo.ip = "";
    dnsInfo.code = "";
  }
  
  private void resetProbe() {
    probeInfo.stime = 0;
    probeInfo.etime = 0;
    probeInfo.ip = "";
    probeInfo.code = "";
  }
  
  private void resetRequest() {
    requestInfo.stime = 0;
    requestInfo.etime = 0;
    requestInfo.code = "";
  }
  
  private void resetTiming() {
    timingInfo.time = 0;
    timingInfo.tag = "";
  }
  
  /**
   * Prefixes a result code with 50 in the open SDK build and 10 otherwise. Example: code "1001"
   * becomes "101001" in the regular build.
   */
  private String prefixCode(String code) {
    String newCode;
    if (PlayerEnv.isOpenSdk) {
      newCode = String.format("%s%s", Integer.valueOf(50), code);
    } else
      newCode = String.format("%s%s", Integer.valueOf(10), code);
    return newCode;
  }
  
  /**
   * Step 0 report carrying only the start time passed in and an empty code.
   */
  private void reportTiming(Context context, long playStartTime) { ReportProperties properties = new ReportProperties();
    fillCommonParams(properties, 0);
    JSONObject detail = new JSONObject();
    try {
      detail.put("stime", playStartTime);
      detail.put("code", "");
    } catch (Exception e) {
      LogUtil.e("MediaPlayerMgr", e);
    }
    sendOrCache(properties, context, detail, false);
    resetTiming();
  }
  
  /**
   * Step 5 report: start time from 5097, end time now, and the code recorded by recordRequestInfo.
   */
  private void reportRequest(Context context) {
    ReportProperties properties = new ReportProperties();
    fillCommonParams(properties, 5);
    JSONObject detail = new JSONObject();
    try {
      detail.put("stime", requestInfo.stime);
      detail.put("etime", System.currentTimeMillis());
      detail.put("code", TextUtils.isEmpty(requestInfo.code) ? "" : requestInfo.code);
    } catch (Exception e) {
      LogUtil.e("MediaPlayerMgr", e);
    }
    sendOrCache(properties, context, detail, false);
    resetRequest();
  }
  
  /**
   * Step 20 report from the start time stamped by 5126; nothing in this class sets ip or code for
   * it apart from the resets.
   */
  private void reportConnect(Context context) {
    ReportProperties properties = new ReportProperties();
    fillCommonParams(properties, 20);
    JSONObject detail = new JSONObject();
    try {
      detail.put("stime", connectInfo.stime);
      detail.put("etime", System.currentTimeMillis());
      detail.put("ip", TextUtils.isEmpty(connectInfo.ip) ? "" : connectInfo.ip);
      detail.put("code", connectInfo.code);
    } catch (Exception e) {
      LogUtil.e("MediaPlayerMgr", e);
    }
    sendOrCache(properties, context, detail, false);
    resetConnect();
  }
  
  /**
   * Step 10 report: ip and code from the map, start time from 5106, end time now; a null map sends
   * nothing.
   */
  private void reportProbe(Context context, HashMap<String, Object> params) {
    if (params == null) {
      return;
    }
    for (Map.Entry<String, Object> item : params.entrySet()) {
      if (TextUtils.isEmpty(item.getKey())) {
        continue;
      }
      if (item.getKey().equalsIgnoreCase("ip")) {
        probeInfo.ip = ((String)item.getValue());
      }
      else if (item.getKey().equalsIgnoreCase("code")) {
        probeInfo.code = ((String)item.getValue());
      }
    }
    
    ReportProperties properties = new ReportProperties();
    fillCommonParams(properties, 10);
    JSONObject detail = new JSONObject();
    try {
      detail.put("stime", probeInfo.stime);
      detail.put("etime", System.currentTimeMillis());
      detail.put("ip", TextUtils.isEmpty(probeInfo.ip) ? "" : probeInfo.ip);
      detail.put("code", TextUtils.isEmpty(probeInfo.code) ? "" : probeInfo.code);
    } catch (Exception e) {
      LogUtil.e("MediaPlayerMgr", e);
    }
    sendOrCache(properties, context, detail, false);
    resetProbe();
  }
  
  /**
   * There is no null check, so the 5116 message must carry a map; the DNS start time is stamped
   * even if no downloadkit key is present.
   */
  private void recordDownloadKit(HashMap<String, Object> params) {
    dnsInfo.stime = System.currentTimeMillis();
    
    for (Map.Entry<String, Object> item : params.entrySet()) {
      if (TextUtils.isEmpty(item.getKey())) {
        continue;
      }
      if (item.getKey().equalsIgnoreCase("downloadkit")) {
        commonInfo.downloadKit = ((Integer)item.getValue()).intValue();
      }
    }
  }
  
  /**
   * Step 15 report: the code is prefixed, the start time comes from recordDownloadKit and the end
   * time is now.
   */
  private void reportDns(Context context, HashMap<String, Object> params) {
    if (params == null) {
      return;
    }
    for (Map.Entry<String, Object> item : params.entrySet()) {
      if (TextUtils.isEmpty(item.getKey())) {
        continue;
      }
      if (item.getKey().equalsIgnoreCase("ip")) {
        dnsInfo.ip = ((String)item.getValue());
      }
      else if (item.getKey().equalsIgnoreCase("code")) {
        dnsInfo.code = prefixCode((String)item.getValue());
      }
    }
    
    ReportProperties properties = new ReportProperties();
    fillCommonParams(properties, 15);
    JSONObject detail = new JSONObject();
    try {
      detail.put("stime", dnsInfo.stime);
      detail.put("etime", System.currentTimeMillis());
      detail.put("ip", TextUtils.isEmpty(dnsInfo.ip) ? "" : dnsInfo.ip);
      detail.put("code", TextUtils.isEmpty(dnsInfo.code) ? "" : dnsInfo.code);
    } catch (Exception e) {
      LogUtil.e("MediaPlayerMgr", e);
    }
    sendOrCache(properties, context, detail, false);
    resetDns();
  }
  
  /**
   * Builds segment metadata from the map. Without an Index key, idx stays -1 and nothing is
   * stored; a repeated Index replaces the earlier entry.
   */
  private void saveSegment(Context context, HashMap<String, Object> params) {
    if (params == null) {
      return;
    }
    PlaySegment segment = new PlaySegment();
    Integer idx = Integer.valueOf(-1);
    for (Map.Entry<String, Object> item : params.entrySet()) {
      if (TextUtils.isEmpty(item.getKey())) {
        continue;
      }
      if (item.getKey().equalsIgnoreCase("format")) {
        segment.format = ((Integer)item.getValue()).intValue();
      }
      else if (item.getKey().equalsIgnoreCase("duration")) {
        segment.duration = ((Float)item.getValue()).floatValue();
      }
      else if (item.getKey().equalsIgnoreCase("vid")) {
        segment.vid = ((String)item.getValue());
      }
      else if (item.getKey().equalsIgnoreCase("Index")) {
        idx = (Integer)item.getValue();
      }
    }
    if (idx.intValue() >= 0)
      segments.put(Integer.valueOf(idx.intValue()), segment);
  }
  
  /**
   * Returns -1 and sends nothing when the map or timed session is missing, no segment has started
   * (state 2), no metadata is stored, or the clock has gone back. Otherwise it stamps petime on
   * the newest timed segment and sends a step 25 report.
   */
  private int reportPlaySession(Context context, HashMap<String, Object> params, boolean isSave) { if ((params == null) || (playSession.segments == null) || (playSession.state == 2) || (segments.size() <= 0))
    {
      return -1;
    }
    
    long lastTime = System.currentTimeMillis();
    if (lastTime < playSession.lastTime) {
      return -1;
    }
    
    JSONObject value = null;
    PlaySegment segment = playSession.segments.get(Integer.valueOf(playSession.segments.size() - 1));
    if (segment == null) {
      return -1;
    }
    

    segment.petime = lastTime;
    
    for (Map.Entry<String, Object> item : params.entrySet()) {
      if (TextUtils.isEmpty(item.getKey())) {
        continue;
      }
      if (item.getKey().equalsIgnoreCase("code")) {
        segment.code = prefixCode((String)item.getValue());
      }
      else if (item.getKey().equalsIgnoreCase("playduration")) {
        segment.playDuration = ((Float)item.getValue()).floatValue();
      }
    }
    ReportProperties properties = new ReportProperties();
    fillCommonParams(properties, 25);
    JSONObject detail = new JSONObject();
    try {
      JSONArray val = new JSONArray();
      // Walks metadata keys 0 to size()-1; a missing key adds no array entry, so gaps in Index
      // make the array shorter.
      for (int i = 0; i < segments.size(); i++) {
        value = new JSONObject();
        PlaySegment item = segments.get(Integer.valueOf(i));
        if (item != null) {
          value.put("vid", item.vid);
          value.put("format", item.format);
          value.put("duration", item.duration);
          if (i == 0) {
            value.put("stime", segment.stime);
            value.put("letime", segment.letime);
            value.put("pstime", segment.pstime);
            value.put("petime", segment.petime);
            value.put("playduration", segment.playDuration);
            value.put("code", TextUtils.isEmpty(segment.code) ? "" : segment.code);
          } else {
            value.put("stime", item.stime);
            value.put("letime", item.letime);
            value.put("pstime", item.pstime);
            value.put("petime", item.petime);
            value.put("playduration", item.playDuration);
            value.put("code", TextUtils.isEmpty(item.code) ? "" : item.code);
          }
          val.put(value);
        }
      }
      detail.put("val", val);
    } catch (Exception e) {
      LogUtil.e("MediaPlayerMgr", e);
    }
    sendOrCache(properties, context, detail, isSave);
    
    return 0;
  }
  
  /**
   * Resets the timed session to state 2 with an empty segment map and clears segment metadata, so
   * stale segments never reach a later report.
   */
  private void startPlaySession() {
    if (playSession.segments != null) {
      playSession.segments.clear();
      playSession.segments = null;
    }
    playSession.state = 2;
    playSession.lastTime = 0;
    playSession.count = 0;
    playSession.segments = new HashMap<Integer, PlaySegment>();
    segments.clear();
  }
  
  /**
   * Keeps only the first start time until resetStall clears stimeSet; the map must be non-null.
   */
  private void recordStart(HashMap<String, Object> params) {
    if (stimeSet) {
      return;
    }
    for (Map.Entry<String, Object> item : params.entrySet()) {
      if (TextUtils.isEmpty(item.getKey())) {
        continue;
      }
      if (item.getKey().equalsIgnoreCase("stime")) {
        stallInfo.stime = ((Long)item.getValue()).longValue();
      }
    }
    stimeSet = true;
  }
  
  /**
   * Step 30 report. It needs a start time from recordStart; without one nothing is sent. vt and
   * urlindex come from the matched CDN entry or fall back to 0, and the vt is also kept in
   * commonInfo.
   */
  private void reportStall(Context context, HashMap<String, Object> params, HashMap<String, Object> totalParams, boolean isSave) {
    if ((params == null) || (!stimeSet))
    {
      return;
    }
    for (Map.Entry<String, Object> item : params.entrySet()) {
      if (TextUtils.isEmpty(item.getKey())) {
        continue;
      }
      if (item.getKey().equalsIgnoreCase("bufferduration")) {
        stallInfo.bufferDuration = ((Integer)item.getValue()).intValue();
      }
      else if (item.getKey().equalsIgnoreCase("code")) {
        stallInfo.code = prefixCode((String)item.getValue());
      }
      else if (item.getKey().equalsIgnoreCase("etime")) {
        stallInfo.etime = ((Long)item.getValue()).longValue();
      }
    }
    
    recordNetworkInfo(totalParams);
    
    ReportProperties properties = new ReportProperties();
    fillCommonParams(properties, 30);
    
    if (currentCdnIndex >= 0) {
      stallInfo.vt = cdnUrls[currentCdnIndex].vt;
      stallInfo.urlindex = currentCdnIndex;
    } else {
      stallInfo.vt = 0;
      stallInfo.urlindex = 0;
    }
    commonInfo.vt = stallInfo.vt;
    JSONObject detail = new JSONObject();
    try {
      detail.put("stime", stallInfo.stime);
      detail.put("etime", stallInfo.etime);
      detail.put("bufferduration", stallInfo.bufferDuration);
      detail.put("url", TextUtils.isEmpty(currentUrl) ? "" : currentUrl);
      detail.put("vt", stallInfo.vt);
      detail.put("urlindex", stallInfo.urlindex);
      detail.put("code", TextUtils.isEmpty(stallInfo.code) ? "" : stallInfo.code);
    } catch (Exception e) {
      LogUtil.e("MediaPlayerMgr", e);
    }
    sendOrCache(properties, context, detail, isSave);
    if (!isSave)
      resetStall();
  }
  
  /**
   * Opens a buffer event once; later calls are ignored until the event is reported and reset.
   */
  private void recordBufferEvent(HashMap<String, Object> params) {
    if ((params == null) || (bufferStarted))
    {
      return;
    }
    bufferStarted = true;
    for (Map.Entry<String, Object> item : params.entrySet()) {
      if (TextUtils.isEmpty(item.getKey())) {
        continue;
      }
      if (item.getKey().equalsIgnoreCase("type")) {
        bufferEventInfo.type = ((Integer)item.getValue()).intValue();
      }
      else if (item.getKey().equalsIgnoreCase("stime")) {
        bufferEventInfo.stime = ((Long)item.getValue()).longValue();
      }
    }
  }
  
  /**
   * Step 31 report of the open buffer event; with isSave false the event is closed afterwards,
   * which lets the next 5156 open a new one.
   */
  private void reportBufferEvent(Context context, HashMap<String, Object> params, boolean isSave) {
    if ((params == null) || (!bufferStarted))
    {
      return;
    }
    for (Map.Entry<String, Object> item : params.entrySet()) {
      if (TextUtils.isEmpty(item.getKey())) {
        continue;
      }
      if (item.getKey().equalsIgnoreCase("bufferduration")) {
        bufferEventInfo.bufferDuration = ((Integer)item.getValue()).intValue();
      }
      else if (item.getKey().equalsIgnoreCase("code")) {
        bufferEventInfo.code = prefixCode((String)item.getValue());
      }
      else if (item.getKey().equalsIgnoreCase("etime")) {
        bufferEventInfo.etime = ((Long)item.getValue()).longValue();
      }
    }
    recordNetworkInfo(params);
    
    ReportProperties properties = new ReportProperties();
    fillCommonParams(properties, 31);
    
    if (currentCdnIndex >= 0) {
      bufferEventInfo.vt = cdnUrls[currentCdnIndex].vt;
      bufferEventInfo.urlindex = currentCdnIndex;
    } else {
      bufferEventInfo.vt = 0;
      bufferEventInfo.urlindex = 0;
    }
    JSONObject detail = new JSONObject();
    try {
      detail.put("type", bufferEventInfo.type);
      detail.put("stime", bufferEventInfo.stime);
      detail.put("etime", bufferEventInfo.etime);
      detail.put("bufferduration", bufferEventInfo.bufferDuration);
      detail.put("url", TextUtils.isEmpty(currentUrl) ? "" : currentUrl);
      detail.put("vt", bufferEventInfo.vt);
      detail.put("urlindex", bufferEventInfo.urlindex);
      detail.put("code", TextUtils.isEmpty(bufferEventInfo.code) ? "" : bufferEventInfo.code);
    } catch (Exception e) {
      LogUtil.e("MediaPlayerMgr", e);
    }
    sendOrCache(properties, context, detail, isSave);
    if (!isSave)
      resetBufferEvent();
  }
  
  /**
   * Closes the open pause. Its duration counts toward the total even past the 20-item cap, but
   * item details are filled only while count is 20 or less. Example: for the 21st pause no new
   * item was added, count becomes 21, only duration grows.
   */
  private void recordPauseEnd(HashMap<String, Object> infoItem) {
    long now = System.currentTimeMillis();
    if ((infoItem == null) || (pauseInfo.items == null) || (!pauseInfo.paused))
    {
      return;
    }
    if (now < pauseInfo.startTime) {
      return;
    }
    PauseItem item = pauseInfo.items.get(Integer.valueOf(pauseInfo.items.size() - 1));
    if (item == null) {
      return;
    }
    // The guard above ensures now is not before startTime, so the added duration is never
    // negative.
    pauseInfo.duration += now - pauseInfo.startTime;
    pauseInfo.paused = false;
    
    if (autoStarted) {
      autoSwitchInfo.letime = now;
    }
    pauseInfo.count += 1;
    if (pauseInfo.count > 20) {
      return;
    }
    item.etime = now;
    item.format = videoInfo.fmt;
    item.url = autoSwitchInfo.url;
    
    for (Map.Entry<String, Object> i : infoItem.entrySet()) {
      if (TextUtils.isEmpty(i.getKey())) {
        continue;
      }
      if (i.getKey().equalsIgnoreCase("reason")) {
        item.reason = ((Integer)i.getValue()).intValue();
      }
      else if (i.getKey().equalsIgnoreCase("ptime")) {
        item.ptime = ((Long)i.getValue()).longValue();
      }
      else if (i.getKey().equalsIgnoreCase("code")) {
        item.code = prefixCode((String)i.getValue());
      }
    }
  }
  
  /**
   * Step 35 report of all pause items plus the total count and duration in milliseconds. Nothing
   * is sent before a pause has ended, since count is still 0 then.
   */
  private void reportPause(Context context, HashMap<String, Object> params, boolean isSave) { if ((pauseInfo.count == 0) || (pauseInfo.items == null))
    {
      return;
    }
    recordNetworkInfo(params);
    
    ReportProperties properties = new ReportProperties();
    fillCommonParams(properties, 35);
    JSONObject detail = new JSONObject();
    try {
      detail.put("tcount", String.valueOf(pauseInfo.count));
      detail.put("tduration", String.valueOf(pauseInfo.duration));
      JSONArray val = new JSONArray();
      for (int i = 0; i < pauseInfo.items.size(); i++) {
        JSONObject value = new JSONObject();
        PauseItem item = pauseInfo.items.get(Integer.valueOf(i));
        if (item != null) {
          value.put("reason", item.reason);
          value.put("format", item.format);
          value.put("ptime", item.ptime);
          value.put("stime", item.stime);
          value.put("etime", item.etime);
          // url is reported only for items that also carry a code; items without a code send empty
          // url and code.
          if (TextUtils.isEmpty(item.code)) {
            value.put("url", "");
            value.put("code", "");
          } else {
            value.put("url", TextUtils.isEmpty(item.url) ? "" : item.url);
            value.put("code", item.code);
          }
          
          val.put(value);
        }
      }
      detail.put("val", val);
    } catch (Exception e) {
      LogUtil.e("MediaPlayerMgr", e);
    }
    sendOrCache(properties, context, detail, isSave);
    if (!isSave)
      resetPause();
  }
  
  /**
   * Opens a buffer period once; repeated starts are ignored until it ends. The item list is capped
   * at 20, but lastTime is still stamped for the end check.
   */
  private void recordBufferStart(HashMap<String, Object> infoItem) {
    if (infoItem == null) {
      return;
    }
    if ((bufferStatInfo.buffering)) {
      return;
    }
    bufferStatInfo.buffering = true;
    if (bufferStatInfo.items == null) {
      bufferStatInfo.items = new HashMap<Integer, BufferItem>();
      bufferStatInfo.count = 0;
      bufferStatInfo.bufferCount = 0;
      bufferStatInfo.bufferDuration = 0;
    }
    
    long now = System.currentTimeMillis();
    bufferStatInfo.lastTime = now;
    if (bufferStatInfo.count >= 20) {
      return;
    }
    BufferItem item = new BufferItem();
    for (Map.Entry<String, Object> i : infoItem.entrySet()) {
      if (TextUtils.isEmpty(i.getKey())) {
        continue;
      }
      if (i.getKey().equalsIgnoreCase("pstime")) {
        item.pstime = ((Long)i.getValue()).longValue();
      }
    }
    bufferStatInfo.items.put(Integer.valueOf(bufferStatInfo.items.size()), item);
  }
  
  /**
   * Closes the open buffer period. Buffer time counts only if 5179 set startTime during this
   * period. Example: start stamped at t=1000 and end at t=1600 add 600 ms and one to bufferCount.
   */
  private void recordBufferEnd(HashMap<String, Object> infoItem) {
    long now = System.currentTimeMillis();
    if ((infoItem == null) || (bufferStatInfo.items == null) || (!bufferStatInfo.buffering))
    {
      return;
    }
    if (now < bufferStatInfo.lastTime) {
      return;
    }
    BufferItem bufferItem = bufferStatInfo.items.get(Integer.valueOf(bufferStatInfo.items.size() - 1));
    if (bufferItem == null) {
      return;
    }
    bufferStatInfo.buffering = false;
    bufferStatInfo.count += 1;
    if (bufferStatInfo.count > 20) {
      return;
    }
    if (bufferStatInfo.startTime > 0L) {
      bufferStatInfo.bufferDuration += now - bufferStatInfo.startTime;
      bufferStatInfo.bufferCount += 1;
      bufferItem.letime = now;
    }
    // Cleared so the next period counts time only if 5179 marks it again.
    bufferStatInfo.startTime = 0;
    bufferItem.format = videoInfo.fmt;
    
    for (Map.Entry<String, Object> i : infoItem.entrySet()) {
      if (TextUtils.isEmpty(i.getKey())) {
        continue;
      }
      if (i.getKey().equalsIgnoreCase("petime")) {
        bufferItem.petime = ((Long)i.getValue()).longValue();
      }
      else if (i.getKey().equalsIgnoreCase("code")) {
        bufferItem.code = prefixCode((String)i.getValue());
      }
    }
    
    // If 5179 never marked this period, lstime and letime are both set to the end time, so the
    // item shows zero counted buffering.
    if ((bufferItem.letime == 0L) && (bufferItem.lstime == 0L)) {
      bufferItem.letime = (bufferItem.lstime = now);
    }
  }
  
  /**
   * Step 40 report: counts and total buffer time as strings plus up to 20 items. Nothing is sent
   * before a period has ended.
   */
  private void reportBuffer(Context context, HashMap<String, Object> params, boolean isSave) {
    if ((bufferStatInfo.count == 0) || (bufferStatInfo.items == null))
    {
      return;
    }
    recordNetworkInfo(params);
    
    ReportProperties properties = new ReportProperties();
    fillCommonParams(properties, 40);
    JSONObject detail = new JSONObject();
    try {
      detail.put("tcount", String.valueOf(bufferStatInfo.count));
      detail.put("tbcount", String.valueOf(bufferStatInfo.bufferCount));
      detail.put("tbduration", String.valueOf(bufferStatInfo.bufferDuration));
      JSONArray val = new JSONArray();
      for (int i = 0; i < bufferStatInfo.items.size(); i++) {
        JSONObject value = new JSONObject();
        BufferItem item = bufferStatInfo.items.get(Integer.valueOf(i));
        if (item != null) {
          value.put("format", item.format);
          value.put("pstime", item.pstime);
          value.put("petime", item.petime);
          value.put("lstime", item.lstime);
          value.put("letime", item.letime);
          value.put("code", TextUtils.isEmpty(item.code) ? "" : item.code);
          
          val.put(value);
        }
      }
      detail.put("val", val);
    } catch (Exception e) {
      LogUtil.e("MediaPlayerMgr", e);
    }
    sendOrCache(properties, context, detail, isSave);
    if (!isSave)
      resetBuffer();
  }
  
  /**
   * Opens an auto switch once; while one is open the pause handlers also stamp lstime and letime
   * on it.
   */
  private void recordAutoSwitch(HashMap<String, Object> params) { if ((params == null) || (autoStarted))
    {
      return;
    }
    autoStarted = true;
    for (Map.Entry<String, Object> item : params.entrySet()) {
      if (TextUtils.isEmpty(item.getKey())) {
        continue;
      }
      if (item.getKey().equalsIgnoreCase("auto")) {
        autoSwitchInfo.auto = ((Integer)item.getValue()).intValue();
      }
      else if (item.getKey().equalsIgnoreCase("pstime")) {
        autoSwitchInfo.pstime = ((Long)item.getValue()).longValue();
      }
    }
  }
  
  /**
   * Step 45 report. The format is refreshed from the current video format, and vt and urlindex
   * come from the matched CDN entry or fall back to 0.
   */
  private void reportAutoSwitch(Context context, HashMap<String, Object> params, boolean isSave) { if ((params == null) || (!autoStarted))
    {
      return;
    }
    for (Map.Entry<String, Object> item : params.entrySet()) {
      if (TextUtils.isEmpty(item.getKey())) {
        continue;
      }
      if (item.getKey().equalsIgnoreCase("petime")) {
        autoSwitchInfo.petime = ((Long)item.getValue()).longValue();
      }
      else if (item.getKey().equalsIgnoreCase("code")) {
        autoSwitchInfo.code = prefixCode((String)item.getValue());
      }
    }
    
    recordNetworkInfo(params);
    
    ReportProperties properties = new ReportProperties();
    fillCommonParams(properties, 45);
    
    autoSwitchInfo.format = videoInfo.fmt;
    if (currentCdnIndex >= 0) {
      autoSwitchInfo.vt = cdnUrls[currentCdnIndex].vt;
      autoSwitchInfo.urlindex = currentCdnIndex;
    } else {
      autoSwitchInfo.vt = 0;
      autoSwitchInfo.urlindex = 0;
    }
    JSONObject detail = new JSONObject();
    try {
      detail.put("reason", autoSwitchInfo.reason);
      detail.put("auto", autoSwitchInfo.auto);
      detail.put("format", autoSwitchInfo.format);
      detail.put("pstime", autoSwitchInfo.pstime);
      detail.put("petime", autoSwitchInfo.petime);
      detail.put("lstime", System.currentTimeMillis());
      detail.put("letime", System.currentTimeMillis());
      detail.put("url", TextUtils.isEmpty(currentUrl) ? "" : currentUrl);
      detail.put("vt", autoSwitchInfo.vt);
      detail.put("urlindex", autoSwitchInfo.urlindex);
      detail.put("code", "");
    } catch (Exception e) {
      LogUtil.e("MediaPlayerMgr", e);
    }
    sendOrCache(properties, context, detail, isSave);
    if (!isSave)
      resetAutoSwitch();
  }
  
  /**
   * Step 50 report: end time now and play time in seconds. When not in PRAPARING or PREPARED, the
   * running stretch is added first. Example: playDuration 12000 ms plus a running 500 ms gives
   * 12.5.
   */
  private void reportPlayEndInfo(Context context, HashMap<String, Object> params, boolean isSave) { recordNetworkInfo(params);
    
    ReportProperties properties = new ReportProperties();
    fillCommonParams(properties, 50);
    
    long elapsed = 0L;
    if ((playerStatus != PLAYER_STATUS.PRAPARING) && (playerStatus != PLAYER_STATUS.PREPARED)) {
      long duration = SystemClock.elapsedRealtime() - playStartTime;
      if ((duration > 0L) && (playStartTime > 0L)) {
        playDuration += duration;
      }
      playStartTime = 0L;
      elapsed = playDuration;
    }
    playEndInfo.duration = elapsed / 1000.0F;
    // A null map sets reason 0; a map without a reason key keeps any earlier reason.
    if (params != null) {
      for (Map.Entry<String, Object> item : params.entrySet()) {
        if (TextUtils.isEmpty(item.getKey())) {
          continue;
        }
        if (item.getKey().equalsIgnoreCase("reason")) {
          playEndInfo.reason = ((Integer)item.getValue()).intValue();
        }
        else if (item.getKey().equalsIgnoreCase("code")) {
          playEndInfo.code = prefixCode((String)item.getValue());
        }
      }
    }
    else
    {
      playEndInfo.reason = 0;
    }
    JSONObject detail = new JSONObject();
    try {
      detail.put("reason", playEndInfo.reason);
      detail.put("etime", System.currentTimeMillis());
      detail.put("playduration", String.valueOf(playEndInfo.duration));
      detail.put("code", TextUtils.isEmpty(playEndInfo.code) ? "" : playEndInfo.code);
    } catch (Exception e) {
      LogUtil.e("MediaPlayerMgr", e);
    }
    sendOrCache(properties, context, detail, isSave);
    if (!isSave)
      resetPlayEnd();
  }
  
  /**
   * Stores the URL and finds the first CDN entry whose url appears inside it, leaving -1 when none
   * does. Example: entries "srv1/" and "srv2/" with URL "srv2/clip" give index 1.
   */
  private void findCdnIndex(String currentUrl)
  {
    this.currentUrl = currentUrl;
    currentCdnIndex = -1;
    if ((cdnUrls != null) && (cdnUrls.length > 0) && (!TextUtils.isEmpty(currentUrl))) {
      int i;
      for (i = 0; i < cdnUrls.length; i++) {
        if ((!TextUtils.isEmpty(cdnUrls[i].url)) && (currentUrl.contains(cdnUrls[i].url))) {
          break;
        }
      }
      if (i == cdnUrls.length) {
        LogUtil.printTag("ReportMgr.java", 0, 40, "MediaPlayerMgr", "find not current cdn from getvinfo reponse, current cdn:" + currentUrl);
        return;
      }
      currentCdnIndex = i;
    }
  }
  
  /**
   * Banks the running stretch into playDuration and stops the clock; nothing happens in PRAPARING
   * or PREPARED, or when the clock is not running.
   */
  private void updateElapsed() {
    if ((playerStatus != PLAYER_STATUS.PRAPARING) && (playerStatus != PLAYER_STATUS.PREPARED) && (playStartTime > 0L)) {
      long duration = SystemClock.elapsedRealtime() - playStartTime;
      playStartTime = 0;
      if (duration > 0L) {
        playDuration += duration;
      }
    }
  }
  
  /**
   * Starts the clock from elapsedRealtime, which does not jump when the wall clock is changed. In
   * PREPARED it starts only if not already running; in PLAYING, PAUSE or BUFFERING it always
   * restarts.
   */
  private void startElapsed() {
    if ((((playerStatus == PLAYER_STATUS.PREPARED) && (playStartTime <= 0L)) || (playerStatus == PLAYER_STATUS.PLAYING) || (playerStatus == PLAYER_STATUS.PAUSE) || (playerStatus == PLAYER_STATUS.BUFFERING)))
    {
      playStartTime = SystemClock.elapsedRealtime();
    }
  }
  
  /**
   * Both keys are checked for every entry; the code is stored prefixed.
   */
  private void recordRequestInfo(HashMap<String, Object> params) {
    if (params == null) {
      return;
    }
    for (Map.Entry<String, Object> item : params.entrySet()) {
      if (TextUtils.isEmpty(item.getKey())) {
        continue;
      }
      if (item.getKey().equalsIgnoreCase("playertype")) {
        commonInfo.playerType = ((Integer)item.getValue()).intValue();
      }
      if (item.getKey().equalsIgnoreCase("code")) {
        requestInfo.code = prefixCode((String)item.getValue());
      }
    }
  }
  
  /**
   * Overwrites the CDN addresses and p2p flag with any value given.
   */
  private void recordCdnInfo(HashMap<String, Object> params) {
    if (params == null) {
      return;
    }
    for (Map.Entry<String, Object> item : params.entrySet()) {
      if (TextUtils.isEmpty(item.getKey())) {
        continue;
      }
      if (item.getKey().equalsIgnoreCase("cdnuip")) {
        commonInfo.cdnUip = ((String)item.getValue());
      }
      else if (item.getKey().equalsIgnoreCase("cdnip")) {
        commonInfo.cdnIp = ((String)item.getValue());
      }
      else if (item.getKey().equalsIgnoreCase("p2p")) {
        commonInfo.p2p = ((Integer)item.getValue()).intValue();
      }
    }
  }
  
  /**
   * Adds the fields shared by every report. seq goes up by one per report, including cached ones.
   * network is 4, 3 or 2 when the mobile subtype is one of those; otherwise 1 if the network type
   * is 1, 10 if it is 5, else 0. Example: subtype 0 with type 5 gives 10.
   */
  private void fillCommonParams(ReportProperties properties, int step) {
    properties.put("seq", commonInfo.seq++);
    properties.put("step", step);
    properties.put("loginid", commonInfo.loginId);
    properties.put("loginex", commonInfo.loginEx);
    properties.put("logintype", commonInfo.logintype);
    properties.put("guid", commonInfo.guid);
    properties.put("uip", commonInfo.uip);
    properties.put("cdnuip", commonInfo.cdnUip);
    properties.put("cdnip", commonInfo.cdnIp);
    properties.put("longitude", String.valueOf(commonInfo.longitude));
    properties.put("latitude", String.valueOf(commonInfo.latitude));
    properties.put("vip", commonInfo.vip);
    properties.put("downloadkit", commonInfo.downloadKit);
    properties.put("online", commonInfo.online);
    properties.put("p2p", commonInfo.p2p);
    properties.put("freetype", commonInfo.freetype);
    properties.put("sstrength", commonInfo.sstrength);
    
    Context ctx = context;
    int subType = DeviceUtil.getMobileNetSubType(ctx);
    int type = DeviceUtil.getNetworkType(ctx);
    int nt = 1;
    if (4 == subType) {
      nt = 4;
    } else if (3 == subType) {
      nt = 3;
    } else if (2 == subType) {
      nt = 2;
    } else if (1 != type) {
      if (5 == type) nt = 10; else nt = 0;
    }
    properties.put("network", nt);
    
    properties.put("speed", commonInfo.speed);
    properties.put("device", commonInfo.device);
    properties.put("resolution", commonInfo.resolution);
    properties.put("osver", commonInfo.osVer);
    properties.put("testid", commonInfo.testId);
    properties.put("p2pver", commonInfo.p2pVer);
    properties.put("appver", commonInfo.appVer);
    properties.put("playerver", commonInfo.playerVer);
    properties.put("playertype", commonInfo.playerType);
    properties.put("confid", commonInfo.confId);
    properties.put("flowid", videoInfo.flowId);
    properties.put("platform", PlayerEnv.getPlatform());
    properties.put("dltype", videoInfo.dltype);
    properties.put("vid", videoInfo.vid);
    properties.put("fmt", videoInfo.fmt);
    properties.put("rate", videoInfo.rate);
    properties.put("clip", videoInfo.clip);
    properties.put("status", videoInfo.status);
    properties.put("type", videoInfo.type);
    properties.put("duration", String.valueOf(videoInfo.duration));
    properties.put("fastopen", fastOpenInfo.fastOpen);
  }
  
  /**
   * Fills the same fields as the XML branch from JSON. Unless "s" equals "o" nothing is read;
   * fl.fi, vl.vi, dltype and ip are required, and a missing key throws to the caller, keeping
   * fields already set.
   */
  private void parseVideoInfoJson(String videoInfoJson) throws Exception
  {
    JSONObject json = new JSONObject(videoInfoJson);
    if (!"o".equals(json.getString("s"))) {
      return;
    }
    JSONObject flObj = json.getJSONObject("fl");
    JSONArray fiArray = flObj.getJSONArray("fi");
    
    // No break here, so if several fi entries have sl 1, the last one's id and br remain.
    for (int i = 0; i < fiArray.length(); i++) {
      if ((fiArray.getJSONObject(i).has("sl")) && (fiArray.getJSONObject(i).optInt("sl") == 1))
      {
        if (fiArray.getJSONObject(i).has("id")) {
          videoInfo.fmt = fiArray.getJSONObject(i).optInt("id");
          autoSwitchInfo.format = videoInfo.fmt;
        }
        if (fiArray.getJSONObject(i).has("br")) {
          videoInfo.rate = fiArray.getJSONObject(i).optInt("br");
        }
      }
    }
    
    JSONObject vlObj = json.getJSONObject("vl");
    JSONArray viArray = vlObj.getJSONArray("vi");
    
    // Only the first vi entry is read, unlike the XML branch, which reads all.
    if (viArray.length() > 0) {
      JSONObject viObj = viArray.getJSONObject(0);
      if (viObj.has("td")) {
        videoInfo.duration = ((float)viObj.optDouble("td"));
      }
      if (viObj.has("type")) {
        videoInfo.type = viObj.optInt("type");
      }
      if (viObj.has("vst")) {
        videoInfo.status = viObj.optInt("vst");
      }
      if (viObj.has("cl")) {
        JSONObject clObj = viObj.getJSONObject("cl");
        videoInfo.clip = clObj.optInt("fc");
      }
    }
    if (json.has("tstid")) {
      commonInfo.testId = json.getInt("tstid");
    }
    videoInfo.dltype = json.getInt("dltype");
    commonInfo.uip = json.getString("ip");
    
    JSONArray viArray1 = json.getJSONObject("vl").getJSONArray("vi");
    // With no vi entry or no ui entries, cdnUrls stays null as cleared by the caller.
    if (viArray1.length() <= 0) {
      return;
    }
    JSONObject viObj1 = viArray1.getJSONObject(0);
    JSONObject ulObj = viObj1.getJSONObject("ul");
    JSONArray uiArray = ulObj.getJSONArray("ui");
    
    if (uiArray.length() <= 0) {
      return;
    }
    
    cdnUrls = new CdnUrl[uiArray.length()];
    
    for (int i = 0; i < uiArray.length(); i++) {
      cdnUrls[i] = new CdnUrl();
      if (uiArray.getJSONObject(i).has("url")) {
        cdnUrls[i].url = uiArray.getJSONObject(i).optString("url");
      }
      if (uiArray.getJSONObject(i).has("vt")) {
        cdnUrls[i].vt = uiArray.getJSONObject(i).optInt("vt");
      }
    }
  }
  

  /**
   * Shared by all instances; set once the first instance has queued the cache replay.
   */
  private static boolean[] initialized = { false };
  private CommonInfo commonInfo;
  private VideoInfo2 videoInfo;
  private FastOpenInfo fastOpenInfo;
  private TimingInfo timingInfo;
  private RequestInfo requestInfo;
  private ProbeInfo probeInfo;
  private DnsInfo dnsInfo;
  private ConnectInfo connectInfo;
  private PlaySession playSession;
  /**
   * Segment metadata keyed by the caller's Index, separate from the timed segments in playSession;
   * both are merged in reportPlaySession.
   */
  private HashMap<Integer, PlaySegment> segments;
  /**
   * True once a stall start time is set; reportStall sends nothing while false.
   */
  private boolean stimeSet;
  private StallInfo stallInfo;
  private PauseInfo pauseInfo;
  private BufferStatInfo bufferStatInfo;
  /**
   * True while a buffer event is open between recordBufferEvent and a live reportBufferEvent.
   */
  private boolean bufferStarted;
  private BufferEventInfo bufferEventInfo;
  /**
   * True while an auto switch is open; pause start and end stamp their times on it only then.
   */
  private boolean autoStarted;
  private AutoSwitchInfo autoSwitchInfo;
  private PlayEndInfo playEndInfo;
  private ExitInfo exitInfo;
  private RetryInfo retryInfo;
  /**
   * Only play type 2 opens the reporting gate in the handler.
   */
  private int playType;
  private HandlerThread syncThread;
  private ReportHandler syncHandler;
  private final boolean disableReport = false;
  private final boolean enableReport = true;
  /**
   * elapsedRealtime in milliseconds when the current stretch began; 0 means the clock is not
   * running.
   */
  private long playStartTime;
  /**
   * Play time banked so far, in milliseconds.
   */
  private long playDuration;
  private PLAYER_STATUS playerStatus;
  /**
   * Set once the exit report for the current play has gone out; 14107 and 4103 clear it.
   */
  private boolean exited;
  private Context context;
  private CdnUrl[] cdnUrls = null;
  /**
   * Index into cdnUrls of the entry matched by findCdnIndex, or -1 when unmatched; it is reset
   * whenever cdnUrls is rebuilt.
   */
  private int currentCdnIndex = -1;
  
  private String currentUrl = null;
  /**
   * seq value saved at disk flush and restored on resume.
   */
  private int savedSeq = 0;
  /**
   * Events collected while caching; saved under the flow id at 14116 and then dropped.
   */
  private ArrayList<Properties> diskEvents = null;
  /**
   * Prevents a second disk flush for the same play.
   */
  private boolean diskFlushed = false;
  private boolean[] syncLock = { false };
  /**
   * Written by release() on the caller's thread and read in postMessage.
   */
  private boolean released = false;
  
  /**
   * Fields shared by every report through fillCommonParams. 4103 resets the per-play ones, while
   * device and version fields persist across plays.
   */
  private class CommonInfo
  {
    private int confId;
    private int vt;
    private int logintype;
    private float longitude;
    private float latitude;
    private int vip;
    private int online;
    private int freetype;
    private int sstrength;
    private int speed;
    private int testId;
    /**
     * Sequence number of the next report, reset to 0 by 4103.
     */
    private int seq = 0;
    private String loginId = "";
    private String loginEx = "";
    private String guid = "";
    private String uip = "";
    private String cdnUip = "";
    private String cdnIp = "";
    private int downloadKit = -1;
    private int p2p = -1;
    private String device = "";
    private String resolution = "";
    private String osVer = "";
    private String p2pVer = "";
    private String appVer = "";
    private String playerVer = "";
    private int playerType = -1;
  }
  
  /**
   * Per-video fields from the video-info response and 4102; flowId identifies the play in reports
   * and in the disk cache.
   */
  private class VideoInfo2
  {
    private int dltype;
    private int fmt;
    private int rate;
    private int clip;
    private int status;
    private int type;
    private float duration;
    private String flowId = "";
    private long startTime = -1L;
    private String vid = "";
  }
  
  private class FastOpenInfo
  {
    private int fastOpen;
  }
  
  private class TimingInfo
  {
    private long time;
    private String tag;
  }
  
  private class RequestInfo {
    private long stime;
    private long etime;
    private String code;
  }
  
  private class ProbeInfo {
    private long stime;
    private long etime;
    private String code;
    private String ip = "";
  }
  
  private class DnsInfo {
    private long stime;
    private long etime;
    private String code;
    private String ip = "";
  }
  
  private class ConnectInfo {
    private long stime;
    private long etime;
    private String code;
    private String ip = "";
  }
  
  /**
   * Timed segments of the current session. state 2 means none started, 3 playing, 4 after letime,
   * 5 after pstime; segments are keyed 0, 1, 2 in start order.
   */
  private class PlaySession {
    private long lastTime;
    private int count;
    private int state;
    private HashMap<Integer, PlaySegment> segments;
  }
  
  private class PlaySegment {
    private int format;
    private long stime;
    private long letime;
    private long pstime;
    private long petime;
    private float playDuration;
    private float duration;
    private String code;
    private String vid = "";
  }
  
  private class StallInfo {
    private long stime;
    private long etime;
    private int bufferDuration;
    private int vt;
    private int urlindex;
    private String code;
    private String url = "";
  }
  
  private class PauseItem {
    private int reason;
    private int format;
    private long ptime;
    private long stime;
    private long etime;
    private String code;
    private String url = "";
  }
  
  /**
   * count is finished pauses, duration their total in milliseconds; items holds at most 20 entries
   * keyed in start order; paused and startTime describe the open pause.
   */
  private class PauseInfo
  {
    private int count;
    private long duration;
    private HashMap<Integer, PauseItem> items;
    private boolean paused;
    private long startTime;
  }
  
  private class BufferEventInfo
  {
    private int type;
    private long stime;
    private long etime;
    private int bufferDuration;
    private int vt;
    private int urlindex;
    private String code;
    private String url = "";
  }
  
  private class BufferItem {
    private int format;
    private String code;
    private long pstime = 0L;
    private long petime = 0L;
    private long lstime = 0L;
    private long letime = 0L;
  }
  
  /**
   * count is finished buffer periods, bufferCount those with time counted after 5179,
   * bufferDuration that time in milliseconds; lastTime is the last start and startTime the 5179
   * mark.
   */
  private class BufferStatInfo {
    private int count;
    private int bufferCount;
    private long bufferDuration;
    private HashMap<Integer, BufferItem> items;
    private boolean buffering;
    private long lastTime;
    private long startTime;
  }
  
  private class AutoSwitchInfo
  {
    private int reason;
    private int auto;
    private int format;
    private long pstime;
    private long petime;
    private long lstime;
    private long letime;
    private int vt;
    private int urlindex;
    private String code;
    private String url = "";
  }
  
  private class PlayEndInfo
  {
    private int reason;
    private long etime;
    private float duration;
    private String code;
  }
  
  private class ExitInfo
  {
    private int reason;
    private long ptime;
    private long optime;
  }
  
  private class RetryInfo
  {
    private int reason;
    private long ptime;
    private long optime;
  }
  
  /**
   * One entry per URL in the video-info response; findCdnIndex matches the playing URL against
   * url, and vt is copied into the stall, buffer-event and auto-switch reports.
   */
  private class CdnUrl {
    String url;
    int vt;
  }

}
