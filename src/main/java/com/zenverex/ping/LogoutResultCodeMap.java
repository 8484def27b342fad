/*
 * Lets protobuf turn a wire number into a LogoutResultCode; the interface method delegates to
 * findByNumber, which calls the enum's forNumber.
 */
package com.zenverex.ping;

import com.google.protobuf.Internal;
import com.zenverex.ping.LoginProto.LogoutResponse.LogoutResultCode;

class LogoutResultCodeMap implements Internal.EnumLiteMap<LogoutResultCode> {
    @Override
    public LogoutResultCode findValueByNumber(int number) {

        return findByNumber(number);
    }

    public LogoutResultCode findByNumber(int number) {

        return LogoutResultCode.forNumber(number);
    }
}
