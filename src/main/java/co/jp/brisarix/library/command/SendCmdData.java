/*
 * One queued entry: the command, its priority, its registration time, and the earliest time in ms
 * at which it may be sent, where 0 means due immediately. The queue changes priority and
 * sendReqTime in place when a duplicate request merges into this entry.
 */
package co.jp.brisarix.library.command;

import co.jp.brisarix.library.command.civ.CivCommand;

public class SendCmdData {
    /**
     * Higher intValue wins when the worker picks the next command and when a duplicate raises an
     * entry's priority.
     */
    public enum CMD_PRIORITY {
        CMD_PRIORITY_LOW(0),
        CMD_PRIORITY_BELOW_NORMAL(1),
        CMD_PRIORITY_NORMAL(2),
        CMD_PRIORITY_ABOVE_NORMAL(3),
        CMD_PRIORITY_HIGH(4);

        private final int value;
        private CMD_PRIORITY(int value){
            this.value = value;
        }
        public int intValue(){
            //値を指定しているものを取り出す場合
            return value;
        }
    };

    public CivCommand cmdData;
    public CMD_PRIORITY priority;
    public long registryTime;
    public long sendReqTime;

    SendCmdData(CivCommand _cmdData, CMD_PRIORITY _priority, long _registryTime, long _sendReqTime) {
        cmdData = _cmdData;
        priority = _priority;
        registryTime = _registryTime;
        sendReqTime = _sendReqTime;
    }

    /**
     * Turns a relative delay into an absolute time, e.g. a registration at 1000 with delay 50
     * gives 1050.
     */
    SendCmdData(CivCommand _cmdData, CMD_PRIORITY _priority, long delay) {
        cmdData = _cmdData;
        priority = _priority;
        registryTime = System.currentTimeMillis();
        sendReqTime = registryTime + delay;
    }

    /**
     * sendReqTime 0 makes the entry due at once.
     */
    SendCmdData(CivCommand _cmdData, CMD_PRIORITY _priority) {
        cmdData = _cmdData;
        priority = _priority;
        registryTime = System.currentTimeMillis();
        sendReqTime = 0;
    }
}
