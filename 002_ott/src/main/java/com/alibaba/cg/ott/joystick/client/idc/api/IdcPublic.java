/*
 * Collects the shared types of the IDC layer: error and update enums, the IdcModuleKey value that
 * names remote modules, the IdcDevInfo record describing a device, and the listener and service
 * interfaces that IIdcApi hands out. IIDC opens and tracks modules by key or by category. A remote
 * module delivers raw packets to IIdcVConnListener, and traversal and detectors report IdcDevInfo.
 * IIdcCmds pairs each request with a response handler, and IIdcComm drives the connection and
 * reports to its listeners. Only IdcModuleKey and IdcDevInfo carry code.
 */
package com.alibaba.cg.ott.joystick.client.idc.api;

import com.alibaba.cg.ott.joystick.client.devmgr.api.CustomPadListener;
import com.alibaba.cg.ott.joystick.client.packet.BaseIdcPacket;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_CmdReqBase;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_CmdRespBase;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_LoginReq;
import com.alibaba.cg.ott.joystick.client.packet.IdcRawPacket_Ime_StartInput;
import com.alibaba.cg.ott.joystick.commonutil.StrUtil;

import java.util.List;
import java.util.Map;

public class IdcPublic {

    public enum IdcCommErr {
        CONNECT_FAILED,
        CONNECTION_ERR,
        NO_NETWORK,
    }

    public enum IdcDevUpdatedItem {
        DEV_NAME,
        ;
    }


    /**
     * Compared by value on name and category. Both must be non-null, because hashCode and equals
     * call methods on them; the one-argument constructor supplies an empty category for that
     * reason.
     */
    public static class IdcModuleKey {
        private String mName;
        private String mCategory;

        public IdcModuleKey(String name, String category) {
            mName = name;

            mCategory = category;
        }

        public IdcModuleKey(String name) {
            mName = name;

            mCategory = "";
        }

        public String getName() {
            return mName;
        }

        public String getCategory() {
            return mCategory;
        }

        @Override
        public String toString() {
            // Formats as "[name@category]", e.g. name "pad" with a category "input" that
            // StrUtil.isValidStr accepts gives "[pad@input]". A rejected category prints as NULL.
            return new StringBuilder()
                    .append("[")
                    .append(mName)
                    .append("@").append(StrUtil.isValidStr(mCategory) ? mCategory : "NULL")
                    .append("]")
                    .toString();
        }

        @Override
        public int hashCode() {
            // Multiplies the two string hashes. Keys that are equal under equals have equal names
            // and categories and so equal hashes, which keeps the hashCode contract.
            return mName.hashCode() * mCategory.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            // Requires the same runtime class, so a subclass instance is never equal to a plain
            // IdcModuleKey. Name and category are then compared with equals.
            if (obj != null) {
                if (obj == this) {
                    return true;
                } else if (obj.getClass() == this.getClass()) {
                    IdcModuleKey key = (IdcModuleKey) obj;

                    if (mName.equals(key.mName)
                            && mCategory.equals(key.mCategory)) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    public interface IIDC {



        void tryOpenModule(String modName, IIdcModuleAvailabilityListener listener);

        void tryOpenModule(IdcModuleKey key, IIdcModuleAvailabilityListener listener);

        boolean isModuleOnline(String modName);

        boolean isModuleOnline(IdcModuleKey key);

        IIdcRemoteModule acquireModule(IdcModuleKey key);

        void closeModuleIf(String modName);

        void closeModuleIf(IdcModuleKey modKey);

        void tryOpenCategory(String modCat, IIdcModuleAvailabilityListener listener);

        List<IdcModuleKey> getCategoryOnlineModules(String modCat);

        void removeCateogryListenerIf(String modCat);
    }

    public interface IIdcModuleAvailabilityListener {

        void onModuleOnline(IdcModuleKey key);

        void onModuleOffline(IdcModuleKey key);
    }

    public interface IIdcVConnListener {

        void onRecvPacket(byte[] packet);
    }

    public interface IIdcRemoteModule {

        void registerVConnListener(IIdcVConnListener listener);

        void unregisterVConnListenerIf(IIdcVConnListener listener);

        IdcModuleKey getKey();

        int getVer();

        String getExtProp();
    }


    public enum IdcDevType {
        LAN,
        WAN,
    }

    /**
     * Every field is public and set directly. Nothing here validates them or supplies values
     * beyond Java's defaults of null, 0 and false.
     */
    public static class IdcDevInfo {
        public String mDevName;
        public String mDevAddr;
        public int mDevPort;
        public String mDevModel;
        public IdcDevType mDevType;
        public int mVer;

        public String mDevOs;

        public String mDevUuid;

        public String mDevOsVer;
        public boolean mIsEncrypted;

        public Map<String, byte[]> mDdhParams;

        @Override
        public String toString() {
            // mDdhParams must be set before this is called, since its size is printed. Other unset
            // fields print as "null" or 0.
            return new StringBuilder()
                    .append("[")
                    .append(mDevAddr).append(":").append(mDevPort)
                    .append(", ").append(mDevType)
                    .append(", ").append(mVer)
                    .append(", name: ").append(mDevName)
                    .append(", model: ").append(mDevModel)
                    .append(", ").append(mDevUuid)
                    .append(", os: ").append(mDevOs)
                    .append(", os ver: ").append(mDevOsVer)
                    .append(", ddh: ").append(mDdhParams.size())
                    .append(", encrypted: ").append(mIsEncrypted)
                    .append("]")
                    .toString();

        }

        /**
         * Identity comparison suffices because enum constants are singletons. A null mDevType
         * matches only a null argument.
         */
        public boolean checkType(IdcDevType devType) {
            return mDevType == devType;
        }
    }

    public interface IIdcTraversalListener {

        void onStartDetect();

        void onDetectProgress(int max, int current);

        void onDevDetected(IdcDevInfo devInfo);

        void onFinishDetectIf();
    }

    public interface IIdcDetector {

        void detect();

        String getToDetectIp();
    }

    public interface IIdcDetectorListener {

        void onDetectResult(IIdcDetector detector, IdcDevInfo devInfo);
    }

    public interface IIdcCmdRespHandler {

        public void onResp(IdcPacket_CmdRespBase resp);
    }

    public interface IIdcCmds {

        void sendCmdReq(IdcPacket_CmdReqBase req, IIdcCmdRespHandler respHandler);

        void launchRemoteActivity(String pkgName, String activityName);

        void launchRemoteService(String pkgName, String serviceName);

        int cancelReqIf(IIdcCmdRespHandler handler);

        void cancelReqIf(int transId);
    }


    public interface IIdcCommListener {

        void onEstablished();

        void onDisconnected();
    }

    /**
     * Because it extends IIdcCommListener, an implementation can be passed to registerCommListener
     * like the basic listener.
     */
    public interface IIdcCommListenerEx extends IIdcCommListener {

        void onConnectDevErr(IdcCommErr err);

        void onToConnectDevInfo(String devAddr, IdcDevType devType);

        void onDevInfoUpdate(IdcDevUpdatedItem update);

        void onRawPacket(BaseIdcPacket packet);
    }

    public interface IIdcComm {

        void setCustomPadListener(CustomPadListener listener);

        void registerCommListener(IIdcCommListener listener);

        void unregisterCommListenerIf(IIdcCommListener listener);

        void connect(String addr, int port, IdcPacket_LoginReq.IdcLoginType loginType, Object... args);

        void disconnectIf();

        boolean isEstablished();

        IdcDevInfo getEstablishedDevInfo();

        void sendPacket(BaseIdcPacket packet);

        String getGamePadJonStr();

        /**
         * The TV's text input request (10600) while it is open, null after its end (10700).
         */
        IdcRawPacket_Ime_StartInput getImeStartInput();
    }

    public interface IIdcTraversal {

        void registerTraversalListener(IIdcTraversalListener listener);

        void unregisterTraversalListenerIf(IIdcTraversalListener listener);

        void cancelIf();

        boolean traverseLan();

        boolean isTraversing();
    }
}
