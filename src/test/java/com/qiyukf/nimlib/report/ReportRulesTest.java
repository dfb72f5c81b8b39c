/*
 * Tests two report filter rules, whose filter returns true when an event is to be dropped, and the
 * uploader that applies them. AutoLoginNetConnectRule accepts both event models and raw maps.
 * ArtemisUnknownHostRule reads its switch and interval from AbTestManager and writes a detect task
 * id into the event's extension when it starts a task. resetAbTest clears that config after every
 * test so one test's switch cannot reach the next.
 */
package com.qiyukf.nimlib.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qiyukf.nimlib.abtest.AbTestManager;
import com.qiyukf.nimlib.report.extension.EventExtension;
import com.qiyukf.nimlib.report.extension.ExceptionExtension;
import com.qiyukf.nimlib.report.filter.rule.ArtemisUnknownHostRule;
import com.qiyukf.nimlib.report.filter.rule.AutoLoginNetConnectRule;
import com.qiyukf.nimlib.report.model.ExceptionEventModel;
import com.qiyukf.nimlib.report.model.LoginEventModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    @After
    public void resetAbTest() {
        AbTestManager.getInstance().update(null, null);
    }

    @Test
    public void loginEventsWithoutNetworkAreDropped() throws Exception {
        AutoLoginNetConnectRule rule = new AutoLoginNetConnectRule();
        // Auto-login with net_connect false is dropped; with none on the event, one extension
        // saying false is enough even if another says true.
        assertTrue(rule.filter(new LoginEventModel(true, false, null)));
        assertTrue(rule.filter(new LoginEventModel(true, null, List.of(new EventExtension(true), new EventExtension(false)))));
        // A null net_connect in the only extension keeps the event, and a manual login is kept
        // whatever the network.
        assertFalse(rule.filter(new LoginEventModel(true, null, List.of(new EventExtension(null)))));
        assertFalse(rule.filter(new LoginEventModel(false, false, null)));

        Map<String, Object> info = new HashMap<>();
        info.put("action", "auto_login");
        info.put("extension", new JSONArray().put(new JSONObject().put("net_connect", false)));
        // The raw map form reads action and a JSON extension array and decides the same way.
        assertTrue(rule.filter(info));
        info.put("action", "login");
        assertFalse(rule.filter(info));

        // the uploader applies the rules: a dropped event is not kept
        ReportUploader.drain();
        info.put("action", "auto_login");
        // report returns false when a rule drops the event, and nothing is queued.
        assertFalse(ReportUploader.report(info));
        assertTrue(ReportUploader.drain().isEmpty());
    }

    /**
     * Builds an exception event with one extension whose description names an UnknownHostException
     * for the given target.
     */
    private static ExceptionEventModel unknownHost(String target) {
        return new ExceptionEventModel("1", List.of(new ExceptionExtension(true, target,
                "java.net.UnknownHostException: Unable to resolve host")));
    }

    @Test
    public void unknownHostStartsOneDigTaskPerCooldown() throws Exception {
        // Switches the rule on with an interval of 7200; without this config the rule starts no
        // task.
        AbTestManager.getInstance().update("t1", new JSONObject()
                .put("unknown_host_exception_trigger_artemis_android", new JSONObject().put("open", true).put("interval", 7200)));
        ArtemisUnknownHostRule rule = new ArtemisUnknownHostRule();

        ExceptionEventModel first = unknownHost("im.example.test:443");
        assertFalse(rule.filter(first));
        // The first unknown host starts a task whose id, prefixed DIG_, is written into the
        // extension; the event is still kept.
        assertTrue(first.getExtension().get(0).getDetectTaskId().startsWith("DIG_"));

        ExceptionEventModel second = unknownHost("im.example.test:443");
        // A second one right after is kept but gets no task id.
        assertFalse(rule.filter(second));
        assertNull(second.getExtension().get(0).getDetectTaskId());

        // an event without its detail is dropped
        assertTrue(rule.filter(new ExceptionEventModel("1", List.of())));
    }

    @Test
    public void ipLiteralsAndDisabledRulesStartNoTask() throws Exception {
        ExceptionEventModel event = unknownHost("im.example.test:443");
        // No A/B config here, so the rule is off and the event is kept without a task.
        assertFalse(new ArtemisUnknownHostRule().filter(event));
        assertNull(event.getExtension().get(0).getDetectTaskId());

        AbTestManager.getInstance().update("t1", new JSONObject()
                .put("unknown_host_exception_trigger_artemis_android", new JSONObject().put("open", true).put("interval", 7200)));
        // An IP literal target starts no task even with the rule on.
        ExceptionEventModel ip = unknownHost("10.1.2.3:443");
        assertFalse(new ArtemisUnknownHostRule().filter(ip));
        assertNull(ip.getExtension().get(0).getDetectTaskId());

        Map<String, Object> info = new HashMap<>();
        info.put("action", "2");
        JSONObject detail = new JSONObject().put("net_connect", true).put("target", "https://lbs.example.test/conf")
                .put("description", "java.net.UnknownHostException");
        info.put("extension", new JSONArray().put(detail));
        // With a raw map the task id is written into the same JSONObject from the extension array,
        // and no entry is added to the array.
        assertFalse(new ArtemisUnknownHostRule().filter(info));
        assertTrue(detail.getString("detect_task_id").startsWith("DIG_"));
        assertEquals(1, ((JSONArray) info.get("extension")).length());
    }
}
