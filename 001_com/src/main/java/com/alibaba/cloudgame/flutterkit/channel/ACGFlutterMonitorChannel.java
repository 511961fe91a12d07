/*
 * Bridges monitoring calls from Dart to the AppMonitor library and to a sync-data service.
 * register declares a monitor point together with its dimension names. commit records one stat for
 * that point with its dimension values. syncData passes the whole argument map to a
 * CGSyncDataProtocol service that is looked up at call time. The handler keeps no state of its
 * own; register and commit are tied together only by the module and monitorPoint strings they both
 * pass to AppMonitor.
 */
package com.alibaba.cloudgame.flutterkit.channel;

import android.support.annotation.NonNull;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.monitor.CGSyncDataProtocol;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Map;

/**
 * 监控的调用桥梁
 */
public class ACGFlutterMonitorChannel implements MethodChannel.MethodCallHandler {
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // For register and commit, non-Map arguments still get success(null), so Dart cannot tell
        // a skipped call from one that ran; only syncData can reply with an error.
        switch (call.method) {
            case "register":
                if (call.arguments instanceof Map) {
                    Map<String, Object> arguments = (Map<String, Object>) call.arguments;
                    String module = (String) arguments.get("module");
                    String monitorPoint = (String) arguments.get("monitorPoint");
                    // dimensions is a list of names; a null list registers a point with no
                    // dimensions.
                    ArrayList<String> dimensionList = (ArrayList<String>) arguments.get("dimensions");

                    DimensionSet dimensionSet = DimensionSet.create();
                    if (dimensionList != null) {
                        for (int i = 0; i < dimensionList.size(); i++) {
                            dimensionSet.addDimension(dimensionList.get(i));
                        }
                    }
                    // An empty MeasureSet is registered, so these points carry dimensions and no
                    // measures.
                    AppMonitor.register(module, monitorPoint, MeasureSet.create(), dimensionSet);
                }
                result.success(null);
                break;
            case "commit":
                if (call.arguments instanceof Map) {
                    Map<String, Object> arguments = (Map<String, Object>) call.arguments;
                    String module = (String) arguments.get("module");
                    String monitorPoint = (String) arguments.get("monitorPoint");
                    Map<String, Object> dimensionMap = (Map<String, Object>) arguments.get("dimensions");

                    DimensionValueSet dimensionValueSet = DimensionValueSet.create();
                    if (dimensionMap != null) {
                        // Only String and Number values become dimension values. A Number goes
                        // through String.valueOf, so 3 becomes "3" and 2.5 becomes "2.5".
                        // Booleans, lists and nulls are dropped without notice.
                        for (String key : dimensionMap.keySet()) {
                            Object value = dimensionMap.get(key);
                            if (value instanceof String) {
                                dimensionValueSet.setValue(key, (String) value);
                            } else if (value instanceof Number) {
                                dimensionValueSet.setValue(key, String.valueOf(value));
                            }
                        }
                    }
                    // The empty MeasureValueSet matches the empty MeasureSet given at register.
                    AppMonitor.Stat.commit(module, monitorPoint, dimensionValueSet, MeasureValueSet.create());
                }
                result.success(null);
                break;
            case "syncData":
                if (call.arguments instanceof Map) {
                    // The service is looked up on each call, so it may become available after this
                    // handler is created; a null lookup replies UNAVAILABLE.
                    CGSyncDataProtocol syncDataProtocol = QuateRoGameService.getService(CGSyncDataProtocol.class);
                    if (syncDataProtocol == null) {
                        result.error("UNAVAILABLE", "CGSyncDataProtocol service is not available", null);
                        return;
                    }
                    try {
                        // Any Exception thrown by syncData is caught and reported back as an error.
                        syncDataProtocol.syncData((Map) call.arguments);
                    } catch (Exception e) {
                        // The exception message, which may be null, becomes the error message, and
                        // success is not sent.
                        result.error("SYNC_FAILED", e.getMessage(), null);
                        return;
                    }
                }
                result.success(null);
                break;
            default:
                // Unknown method names are reported back to Dart as not implemented.
                result.notImplemented();
                break;
        }
    }
}
