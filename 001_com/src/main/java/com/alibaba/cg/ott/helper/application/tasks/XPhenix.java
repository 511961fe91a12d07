/*
 * Initializes the Phenix image pipeline and its Pexode decoders at startup, then adjusts a UIKit
 * feature registry and registers PowerImage loaders. runInternal drives all of this in one fixed
 * order. First, Phenix gets its context, scheduler, HTTP loader and disk cache and is built. Only
 * then does it lend its bytes pool to Pexode, which is prepared last. createNetworkAnalyzer
 * supplies the flow monitor with fixed extra-data keys and with tests that sort failures into Mtop
 * exception kinds. initPowerImage runs at the end and maps three source type names to request
 * handlers.
 */
package com.alibaba.cg.ott.helper.application.tasks;

import android.content.Context;

import com.alibaba.cg.ott.helper.application.tasks.base.XTask;
import com.alibaba.cg.ott.helper.application.tasks.image.AcgAssetImageRequestHandler;
import com.alibaba.cg.ott.helper.application.tasks.image.AcgNetworkImageRequestHandler;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.taobao.pexode.Pexode;
import com.taobao.pexode.decoder.APngDecoder;
import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.compat.SimpleDiskCacheSupplier;
import com.taobao.phenix.compat.StatMonitor4Phenix;
import com.taobao.phenix.compat.TBNetwork4Phenix;
import com.taobao.phenix.compat.TBScheduler4Phenix;
import com.taobao.phenix.compat.mtop.MtopCertificateException;
import com.taobao.phenix.compat.mtop.MtopConnectTimeoutException;
import com.taobao.phenix.compat.mtop.MtopIndifferentException;
import com.taobao.phenix.compat.mtop.MtopInvalidHostException;
import com.taobao.phenix.compat.mtop.MtopInvalidUrlException;
import com.taobao.phenix.compat.mtop.MtopReadTimeoutException;
import com.taobao.phenix.compat.stat.NetworkAnalyzer;
import com.taobao.phenix.intf.Phenix;
import com.taobao.power_image.loader.PowerImageLoader;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.FeatureFactory;

import java.lang.reflect.Field;
import java.util.Map;

public class XPhenix extends XTask {

    /**
     * Static, so one value is shared across all instances. When it holds a handler, methods that
     * read it forward the call to ipc$dispatch with their name and descriptor and skip their own
     * body. While it is null, the instanceof test fails and the body runs. runInternal does not
     * read it, so its body always runs.
     */
    public static transient volatile IpChange $ipChange;

    public XPhenix(Context context, boolean isInMainProcess) {
        super(context, "Phenix", isInMainProcess);
    }

    @Override
    public void runInternal() {
        Context context = mContext;
        // 配置通用组件
        Phenix.instance().with(context);
        Phenix.instance().skipGenericTypeCheck(true);
        // 日志级别
        UnitedLog.setMinLevel(10);
        // 自定义Scheduler的配置
        TBScheduler4Phenix.setupScheduler(true, true);
        // 统一的http加载器
        TBNetwork4Phenix.setupHttpLoader(context);
        // 磁盘缓存
        Phenix.instance().diskCacheBuilder().with(new SimpleDiskCacheSupplier());
        // Builds Phenix only after the context, scheduler, HTTP loader and disk cache supplier are
        // all set. The Pexode steps below take their bytes pool from this configured instance.
        Phenix.instance().build();
        // 注册解码器
        Pexode.installDecoder(new APngDecoder());
        // Pexode decoders get the bytes pool built from Phenix's builder, so decoding buffers come
        // from the pool Phenix configures. It is set after build() and before prepare(), so the
        // pool is in place when Pexode prepares.
        Pexode.setBytesPool(Phenix.instance().bytesPoolBuilder().build());
        Pexode.prepare(context);
        // 流量监控
        StatMonitor4Phenix.setupFlowMonitor(context, createNetworkAnalyzer(), 20, 1024 * 1024);
        TUrlImageView.skipAutoSizeGlobally(true);
        // 将ImageShapeFeature在featureMap中的键改为短名
        try {
            // Reads FeatureFactory's declared featureMap by reflection. get(null) works only
            // because the field is static, and setAccessible lets the read pass even if the field
            // is not public.
            Field field = FeatureFactory.class.getDeclaredField("featureMap");
            field.setAccessible(true);
            Map featureMap = (Map) field.get(null);
            // Moves the ImageShapeFeature entry from its fully qualified key to the short key, so
            // lookups by the short name find it. If the long key is absent, remove returns null
            // and the short key is mapped to null.
            Object imageShape = featureMap.remove("com.taobao.uikit.feature.features.ImageShapeFeature");
            featureMap.put("ImageShapeFeature", imageShape);
        } catch (Throwable e) {
            TLogUtil.printException(e);
        }
        initPowerImage();
    }

    /**
     * Static factory for the analyzer passed to the flow monitor above. Each call makes a fresh
     * anonymous instance unless the class-level hook takes over.
     */
    private static NetworkAnalyzer createNetworkAnalyzer() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (NetworkAnalyzer) ipChange.ipc$dispatch("createNetworkAnalyzer.()Lcom/taobao/phenix/compat/stat/NetworkAnalyzer;", new Object[0]);
        }
        // Each keyOf method returns a fixed string key. Each is...Exception method is an
        // instanceof test against one Mtop exception type, so a null Throwable yields false.
        return new NetworkAnalyzer() {
            private transient volatile IpChange $ipChange;

            @Override
            public String keyOfSendBefore() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return (String) ipChange.ipc$dispatch("keyOfSendBefore.()Ljava/lang/String;", new Object[]{this});
                }
                return "mtop_extra_send_before";
            }

            @Override
            public String keyOfServerRt() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return (String) ipChange.ipc$dispatch("keyOfServerRt.()Ljava/lang/String;", new Object[]{this});
                }
                return "mtop_extra_server_rt";
            }

            @Override
            public String keyOfHitCdnCache() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return (String) ipChange.ipc$dispatch("keyOfHitCdnCache.()Ljava/lang/String;", new Object[]{this});
                }
                return "mtop_extra_hit_cdn_cache";
            }

            @Override
            public String keyOfFirstData() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return (String) ipChange.ipc$dispatch("keyOfFirstData.()Ljava/lang/String;", new Object[]{this});
                }
                return "mtop_extra_first_data";
            }

            @Override
            public String keyOfConnectType() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return (String) ipChange.ipc$dispatch("keyOfConnectType.()Ljava/lang/String;", new Object[]{this});
                }
                return "mtop_extra_connect_type";
            }

            @Override
            public String keyOfCdnIpPort() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return (String) ipChange.ipc$dispatch("keyOfCdnIpPort.()Ljava/lang/String;", new Object[]{this});
                }
                return "mtop_extra_ip_port";
            }

            @Override
            public String keyOfResponseCode() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return (String) ipChange.ipc$dispatch("keyOfResponseCode.()Ljava/lang/String;", new Object[]{this});
                }
                return "mtop_extra_response_code";
            }

            @Override
            public boolean isReadTimeoutException(Throwable th) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return ((Boolean) ipChange.ipc$dispatch("isReadTimeoutException.(Ljava/lang/Throwable;)Z", new Object[]{this, th})).booleanValue();
                }
                // A read timeout is recognized only by type: MtopReadTimeoutException or a
                // subclass. Any other Throwable returns false, including one that wraps a read
                // timeout as its cause.
                return th instanceof MtopReadTimeoutException;
            }

            @Override
            public boolean isCertificateException(Throwable th) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return ((Boolean) ipChange.ipc$dispatch("isCertificateException.(Ljava/lang/Throwable;)Z", new Object[]{this, th})).booleanValue();
                }
                return th instanceof MtopCertificateException;
            }

            @Override
            public boolean isInvalidHostException(Throwable th) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return ((Boolean) ipChange.ipc$dispatch("isInvalidHostException.(Ljava/lang/Throwable;)Z", new Object[]{this, th})).booleanValue();
                }
                return th instanceof MtopInvalidHostException;
            }

            @Override
            public boolean isConnectTimeoutException(Throwable th) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return ((Boolean) ipChange.ipc$dispatch("isConnectTimeoutException.(Ljava/lang/Throwable;)Z", new Object[]{this, th})).booleanValue();
                }
                return th instanceof MtopConnectTimeoutException;
            }

            @Override
            public boolean isInvalidUrlException(Throwable th) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return ((Boolean) ipChange.ipc$dispatch("isInvalidUrlException.(Ljava/lang/Throwable;)Z", new Object[]{this, th})).booleanValue();
                }
                return th instanceof MtopInvalidUrlException;
            }

            @Override
            public boolean isIndifferentException(Throwable th) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return ((Boolean) ipChange.ipc$dispatch("isIndifferentException.(Ljava/lang/Throwable;)Z", new Object[]{this, th})).booleanValue();
                }
                return th instanceof MtopIndifferentException;
            }

            @Override
            public boolean isNoNetworkException(Throwable th) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return ((Boolean) ipChange.ipc$dispatch("isNoNetworkException.(Ljava/lang/Throwable;)Z", new Object[]{this, th})).booleanValue();
                }
                // No network is a special case of the indifferent exception. Extra code -200 gives
                // true here and any other code gives false, while isIndifferentException returns
                // true in both cases.
                return (th instanceof MtopIndifferentException) && ((MtopIndifferentException) th).getExtraCode() == -200;
            }
        };
    }

    /**
     * Binds PowerImage source type names to handlers. "network" goes to the network handler, while
     * "nativeAsset" and "asset" each get their own AcgAssetImageRequestHandler instance, so both
     * names are served by the same handler type.
     */
    public void initPowerImage() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("initPowerImage.()V", new Object[]{this});
            return;
        }
        PowerImageLoader powerImageLoader = PowerImageLoader.getInstance();
        powerImageLoader.registerImageLoader(new AcgNetworkImageRequestHandler(), "network");
        powerImageLoader.registerImageLoader(new AcgAssetImageRequestHandler(), "nativeAsset");
        powerImageLoader.registerImageLoader(new AcgAssetImageRequestHandler(), "asset");
    }

    /**
     * Has no method cases, so every call ends in an InstantReloadException whose message carries
     * the name and its hash code. A null methodName fails earlier in hashCode() with a
     * NullPointerException, which is rethrown the same way.
     */
    public static Object ipc$super(XPhenix phenix, String methodName, Object... args) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/alibaba/cg/ott/helper/application/tasks/XPhenix"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Throws any Throwable unchecked. The cast to T is erased, and at the call site T is inferred
     * as RuntimeException, so checked exceptions escape without a throws clause. The
     * RuntimeException return type only lets callers write throw rethrow$(...), since no value is
     * ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
