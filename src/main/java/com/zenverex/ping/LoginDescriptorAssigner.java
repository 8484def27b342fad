/*
 * Called with the built login file descriptor, it stores it in LoginProto and then derives each
 * message descriptor and its reflection accessor table.
 */
package com.zenverex.ping;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

class LoginDescriptorAssigner implements Descriptors.FileDescriptor.InternalDescriptorAssigner {

    @Override
    public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {

        LoginProto.descriptor = root;

        // getDescriptor must already return root, so the assignment above has to come first;
        // indexes 0 to 3 follow the order in which the message types are declared in the file.
        LoginProto.loginRequestDescriptor = (Descriptors.Descriptor) LoginProto.getDescriptor().getMessageTypes().get(0);

        // Accessor names are the field names in camel case, listed in the same order as the
        // message's fields.
        LoginProto.loginRequestFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
                LoginProto.loginRequestDescriptor, new String[]{ "Username", "Ticket", "Roomid", });

        LoginProto.loginResponseDescriptor = (Descriptors.Descriptor) LoginProto.getDescriptor().getMessageTypes().get(1);

        LoginProto.loginResponseFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
                LoginProto.loginResponseDescriptor, new String[]{ "Code", "Roomid", "Ip", "Port", "Session", });

        LoginProto.logoutRequestDescriptor = (Descriptors.Descriptor) LoginProto.getDescriptor().getMessageTypes().get(2);

        LoginProto.logoutRequestFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
                LoginProto.logoutRequestDescriptor, new String[]{ "Session",  });

        LoginProto.logoutResponseDescriptor = (Descriptors.Descriptor) LoginProto.getDescriptor().getMessageTypes().get(3);

        LoginProto.logoutResponseFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
                LoginProto.logoutResponseDescriptor, new String[]{ "Code",  });
        
        // Returning null means there are no extensions to register.
        return null;
    }
}
