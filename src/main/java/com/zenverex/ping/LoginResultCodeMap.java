/*
 * Lets protobuf turn a wire number into a LoginResultCode; the interface method delegates to
 * findByNumber, which calls the enum's forNumber.
 */
package com.zenverex.ping;

import com.google.protobuf.Internal;
import com.zenverex.ping.LoginProto.LoginResponse.LoginResultCode;

class LoginResultCodeMap implements Internal.EnumLiteMap<LoginResultCode> {
    @Override
    public LoginResultCode findValueByNumber(int number) {

        return findByNumber(number);
    }

    public LoginResultCode findByNumber(int number) {

        return LoginResultCode.forNumber(number);
    }
}
