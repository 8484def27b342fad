package com.zenverex.ping;

import com.google.protobuf.BlockingRpcChannel;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.google.protobuf.RpcUtil;
import com.google.protobuf.Service;
import com.google.protobuf.ServiceException;
import com.google.protobuf.UnknownFieldSet;

import java.io.ObjectStreamException;

public final class LoginProto {
	public interface LoginRequestOrBuilder extends MessageOrBuilder {
	}

	public static final class LoginRequest extends GeneratedMessage implements LoginRequestOrBuilder {
		private LoginRequest(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		private LoginRequest(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		public static LoginRequest getDefaultInstance() {
			return defaultInstance;
		}

		@Override
		public LoginRequest getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;

		@Override
		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		private LoginRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default: {
						if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					case 10: {
						this.bitField0_ |= 0x00000001;
						this.username = input.readBytes();
						break;
					}
					case 18: {
						this.bitField0_ |= 0x00000002;
						this.ticket = input.readBytes();
						break;
					}
					case 24: {
						this.bitField0_ |= 0x00000004;
						this.roomid = input.readInt32();
						break;
					}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (java.io.IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
			} finally {
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		@Override
		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return loginRequestFieldAccessorTable.ensureFieldAccessorsInitialized(LoginRequest.class,
					LoginRequestBuilder.class);
		}

		public static Parser<LoginRequest> PARSER = new LoginRequestParser();

		private static final LoginRequest defaultInstance = new LoginRequest(true);

		static {
			defaultInstance.initFields();
		}

		@Override
		public Parser<LoginRequest> getParserForType() {
			return PARSER;
		}

		private int bitField0_;
		// required string username = 1;
		private Object username;

		public boolean hasUsername() {
			return ((bitField0_ & 0x00000001) == 0x00000001);
		}

		public ByteString getUsername() {
			Object ref = username;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				username = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// required string ticket = 2;
		private Object ticket;

		public boolean hasTicket() {
			return ((bitField0_ & 0x00000002) == 0x00000002);
		}

		public ByteString getTicket() {
			Object ref = ticket;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				ticket = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// required int32 roomid = 3;
		private int roomid;

		public boolean hasRoomid() {
			return ((bitField0_ & 0x00000004) == 0x00000004);
		}

		public int getRoomid() {
			return roomid;
		}

		private void initFields() {
			username = "";
			ticket = "";
			roomid = 0;
		}

		private byte memoizedIsInitialized = -1;

		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized != -1)
				return isInitialized == 1;

			if (!hasUsername()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasTicket()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasRoomid()) {
				memoizedIsInitialized = 0;
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		public void writeTo(CodedOutputStream output) throws java.io.IOException {
			getSerializedSize();
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				output.writeBytes(1, getUsername());
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				output.writeBytes(2, getTicket());
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				output.writeInt32(3, roomid);
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1)
				return size;

			size = 0;
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				size += CodedOutputStream.computeBytesSize(1, getUsername());
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				size += CodedOutputStream.computeBytesSize(2, getTicket());
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				size += CodedOutputStream.computeInt32Size(3, roomid);
			}
			size += getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
			return size;
		}

		@Override
		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		public static LoginRequestBuilder newBuilder() {
			return LoginRequestBuilder.create();
		}

		@Override
		public LoginRequestBuilder newBuilderForType() {
			return newBuilder();
		}

		public static LoginRequestBuilder newBuilder(LoginRequest prototype) {
			return newBuilder().newBuilder(prototype);
		}

		@Override
		public LoginRequestBuilder toBuilder() {
			return newBuilder(this);
		}

		@Override
		protected LoginRequestBuilder newBuilderForType(BuilderParent parent) {
			return new LoginRequestBuilder(parent);
		}

		public static final class LoginRequestBuilder extends GeneratedMessage.Builder<LoginRequestBuilder> implements
				LoginRequestOrBuilder {
			@Override
			protected FieldAccessorTable internalGetFieldAccessorTable() {
				return loginRequestFieldAccessorTable.ensureFieldAccessorsInitialized(LoginRequest.class,
						LoginRequestBuilder.class);
			}

			// Construct using com.zenverex.ping.LoginProto.LoginRequest.newBuilder()
			private LoginRequestBuilder() {
				maybeForceBuilderInitialization();
			}

			private LoginRequestBuilder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (GeneratedMessage.alwaysUseFieldBuilders) {
				}
			}

			private static LoginRequestBuilder create() {
				return new LoginRequestBuilder();
			}

			public LoginRequestBuilder clear() {
				super.clear();
				username = "";
				bitField0_ = (bitField0_ & ~0x00000001);
				ticket = "";
				bitField0_ = (bitField0_ & ~0x00000002);
				roomid = 0;
				bitField0_ = (bitField0_ & ~0x00000004);
				return this;
			}

			public LoginRequestBuilder clone() {
				return create().newBuilder(buildPartial());
			}

			public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
				return loginRequestDescriptor;
			}

			public LoginRequest getDefaultInstanceForType() {
				return LoginRequest.getDefaultInstance();
			}

			public LoginRequest build() {
				LoginRequest result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			public LoginRequest buildPartial() {
				LoginRequest result = new LoginRequest(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
					to_bitField0_ |= 0x00000001;
				}
				result.username = username;
				if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
					to_bitField0_ |= 0x00000002;
				}
				result.ticket = ticket;
				if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
					to_bitField0_ |= 0x00000004;
				}
				result.roomid = roomid;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			public LoginRequestBuilder mergeFrom(Message other) {
				if (other instanceof LoginRequest) {
					return newBuilder((LoginRequest) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			public LoginRequestBuilder newBuilder(LoginRequest other) {
				if (other == LoginRequest.getDefaultInstance())
					return this;
				if (other.hasUsername()) {
					bitField0_ |= 0x00000001;
					username = other.username;
					onChanged();
				}
				if (other.hasTicket()) {
					bitField0_ |= 0x00000002;
					ticket = other.ticket;
					onChanged();
				}
				if (other.hasRoomid()) {
					setRoomid(other.getRoomid());
				}
				this.mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			public final boolean isInitialized() {
				if (!hasUsername()) {

					return false;
				}
				if (!hasTicket()) {

					return false;
				}
				if (!hasRoomid()) {

					return false;
				}
				return true;
			}

			public LoginRequestBuilder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
				LoginRequest parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (LoginRequest) e.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						newBuilder(parsedMessage);
					}
				}
				return this;
			}

			private int bitField0_;

			// required string username = 1;
			private Object username = "";

			public boolean hasUsername() {
				return ((bitField0_ & 0x00000001) == 0x00000001);
			}

			public LoginRequestBuilder setUsername(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000001;
				username = value;
				onChanged();
				return this;
			}

			// required string ticket = 2;
			private Object ticket = "";

			public boolean hasTicket() {
				return ((bitField0_ & 0x00000002) == 0x00000002);
			}

			public LoginRequestBuilder setTicket(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000002;
				ticket = value;
				onChanged();
				return this;
			}

			// required int32 roomid = 3;
			private int roomid;

			public boolean hasRoomid() {
				return ((bitField0_ & 0x00000004) == 0x00000004);
			}

			public LoginRequestBuilder setRoomid(int value) {
				bitField0_ |= 0x00000004;
				roomid = value;
				onChanged();
				return this;
			}
		}

	}

	public interface LoginResponseOrBuilder
			extends MessageOrBuilder {
	}

	public static final class LoginResponse extends GeneratedMessage implements
			LoginResponseOrBuilder {
		private LoginResponse(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		private LoginResponse(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		public static LoginResponse getDefaultInstance() {
			return defaultInstance;
		}

		@Override
		public LoginResponse getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;

		@Override
		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		private LoginResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default: {
						if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					case 8: {
						int rawValue = input.readEnum();
						LoginResultCode value = LoginResultCode.forNumber(rawValue);
						if (value == null) {
							unknownFields.mergeVarintField(1, rawValue);
						} else {
							bitField0_ |= 0x00000001;
							code = value;
						}
						break;
					}
					case 16: {
						bitField0_ |= 0x00000002;
						roomid = input.readInt32();
						break;
					}
					case 26: {
						bitField0_ |= 0x00000004;
						ip = input.readBytes();
						break;
					}
					case 32: {
						bitField0_ |= 0x00000008;
						port = input.readInt32();
						break;
					}
					case 42: {
						bitField0_ |= 0x00000010;
						session = input.readBytes();
						break;
					}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (java.io.IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
			} finally {
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
			return loginResponseDescriptor;
		}

		@Override
		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return loginResponseFieldAccessorTable.ensureFieldAccessorsInitialized(
					LoginResponse.class, LoginResponseBuilder.class);
		}

		public static Parser<LoginResponse> PARSER = new LoginResponseParser();

		private static final LoginResponse defaultInstance = new LoginResponse(true);

		static {
			defaultInstance.initFields();
		}

		@Override
		public Parser<LoginResponse> getParserForType() {
			return PARSER;
		}

		public enum LoginResultCode
				implements ProtocolMessageEnum {
			LOGIN_SUCCESS(0, 0),
			LOGIN_CHECK_FAIL(1, 1),
			LOGIN_GET_ROOM_FAIL(2, 2),
			LOGIN_ROOM_FULL(3, 3),
			LOGIN_ADD_SESSION_FAIL(4, 4),
			LOGIN_OTHER_ERR(5, 10),
			;

			public final int getNumber() {
				return value;
			}

			public static LoginResultCode forNumber(int value) {
				switch (value) {
				case 0:
					return LOGIN_SUCCESS;
				case 1:
					return LOGIN_CHECK_FAIL;
				case 2:
					return LOGIN_GET_ROOM_FAIL;
				case 3:
					return LOGIN_ROOM_FULL;
				case 4:
					return LOGIN_ADD_SESSION_FAIL;
				case 10:
					return LOGIN_OTHER_ERR;
				default:
					return null;
				}
			}

			private static Internal.EnumLiteMap<LoginResultCode> internalValueMap = new LoginResultCodeMap();

			public final com.google.protobuf.Descriptors.EnumValueDescriptor getValueDescriptor() {
				return getDescriptor().getValues().get(index);
			}

			@Override
			public final com.google.protobuf.Descriptors.EnumDescriptor getDescriptorForType() {
				return getDescriptor();
			}

			public static final com.google.protobuf.Descriptors.EnumDescriptor getDescriptor() {
				return LoginResponse.getDescriptor().getEnumTypes().get(
						0);
			}

			private static final LoginResultCode[] VALUES = values();

			private final int index;
			private final int value;

			private LoginResultCode(int index, int value) {
				this.index = index;
				this.value = value;
			}
		}

		private int bitField0_;
		// required .sails.LoginResponse.ResultCode code = 1;
		private LoginResultCode code;

		public boolean hasCode() {
			return ((bitField0_ & 0x00000001) == 0x00000001);
		}

		public LoginResultCode getCode() {
			return code;
		}

		// optional int32 roomid = 2;
		private int roomid;

		public boolean hasRoomid() {
			return ((bitField0_ & 0x00000002) == 0x00000002);
		}

		public int getRoomid() {
			return roomid;
		}

		// optional string ip = 3;
		private Object ip;

		public boolean hasIp() {
			return ((bitField0_ & 0x00000004) == 0x00000004);
		}

		public String getIp() {
			Object ref = ip;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					ip = s;
				}
				return s;
			}
		}

		public ByteString getIpBytes() {
			Object ref = ip;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				ip = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		// optional int32 port = 4;
		private int port;

		public boolean hasPort() {
			return ((bitField0_ & 0x00000008) == 0x00000008);
		}

		public int getPort() {
			return port;
		}

		// optional string session = 5;
		private Object session;

		public boolean hasSession() {
			return ((bitField0_ & 0x00000010) == 0x00000010);
		}

		public String getSession() {
			Object ref = session;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					session = s;
				}
				return s;
			}
		}

		public ByteString getSessionBytes() {
			Object ref = session;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				session = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		private void initFields() {
			code = LoginResultCode.LOGIN_SUCCESS;
			roomid = 0;
			ip = "";
			port = 0;
			session = "";
		}

		private byte memoizedIsInitialized = -1;

		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized != -1)
				return isInitialized == 1;

			if (!hasCode()) {
				memoizedIsInitialized = 0;
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		public void writeTo(CodedOutputStream output) throws java.io.IOException {
			getSerializedSize();
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				output.writeEnum(1, code.getNumber());
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				output.writeInt32(2, roomid);
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				output.writeBytes(3, getIpBytes());
			}
			if (((bitField0_ & 0x00000008) == 0x00000008)) {
				output.writeInt32(4, port);
			}
			if (((bitField0_ & 0x00000010) == 0x00000010)) {
				output.writeBytes(5, getSessionBytes());
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1)
				return size;

			size = 0;
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				size += CodedOutputStream.computeEnumSize(1, code.getNumber());
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				size += CodedOutputStream.computeInt32Size(2, roomid);
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				size += CodedOutputStream.computeBytesSize(3, getIpBytes());
			}
			if (((bitField0_ & 0x00000008) == 0x00000008)) {
				size += CodedOutputStream.computeInt32Size(4, port);
			}
			if (((bitField0_ & 0x00000010) == 0x00000010)) {
				size += CodedOutputStream.computeBytesSize(5, getSessionBytes());
			}
			size += getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
			return size;
		}

		@Override
		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		public static LoginResponseBuilder newBuilder() {
			return LoginResponseBuilder.create();
		}

		@Override
		public LoginResponseBuilder newBuilderForType() {
			return newBuilder();
		}

		public static LoginResponseBuilder newBuilder(
				LoginResponse prototype) {
			return newBuilder().mergeResponse(prototype);
		}

		@Override
		public LoginResponseBuilder toBuilder() {
			return newBuilder(this);
		}

		@Override
		protected LoginResponseBuilder newBuilderForType(
				BuilderParent parent) {
			return new LoginResponseBuilder(parent);
		}

		public static final class LoginResponseBuilder extends
				GeneratedMessage.Builder<LoginResponseBuilder> implements LoginResponseOrBuilder {
			@Override
			protected FieldAccessorTable internalGetFieldAccessorTable() {
				return loginResponseFieldAccessorTable.ensureFieldAccessorsInitialized(
						LoginResponse.class, LoginResponseBuilder.class);
			}

			// Construct using
			// com.zenverex.ping.LoginProto.LoginResponse.newBuilder()
			private LoginResponseBuilder() {
				maybeForceBuilderInitialization();
			}

			private LoginResponseBuilder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (GeneratedMessage.alwaysUseFieldBuilders) {
				}
			}

			private static LoginResponseBuilder create() {
				return new LoginResponseBuilder();
			}

			public LoginResponseBuilder clear() {
				super.clear();
				code = LoginResultCode.LOGIN_SUCCESS;
				bitField0_ = (bitField0_ & ~0x00000001);
				roomid = 0;
				bitField0_ = (bitField0_ & ~0x00000002);
				ip = "";
				bitField0_ = (bitField0_ & ~0x00000004);
				port = 0;
				bitField0_ = (bitField0_ & ~0x00000008);
				session = "";
				bitField0_ = (bitField0_ & ~0x00000010);
				return this;
			}

			public LoginResponseBuilder clone() {
				return create().mergeResponse(buildPartial());
			}

			public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
				return loginResponseDescriptor;
			}

			public LoginResponse getDefaultInstanceForType() {
				return LoginResponse.getDefaultInstance();
			}

			public LoginResponse build() {
				LoginResponse result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			public LoginResponse buildPartial() {
				LoginResponse result = new LoginResponse(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
					to_bitField0_ |= 0x00000001;
				}
				result.code = code;
				if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
					to_bitField0_ |= 0x00000002;
				}
				result.roomid = roomid;
				if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
					to_bitField0_ |= 0x00000004;
				}
				result.ip = ip;
				if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
					to_bitField0_ |= 0x00000008;
				}
				result.port = port;
				if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
					to_bitField0_ |= 0x00000010;
				}
				result.session = session;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			public LoginResponseBuilder mergeFrom(Message other) {
				if (other instanceof LoginResponse) {
					return mergeResponse((LoginResponse) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			public LoginResponseBuilder mergeResponse(
					LoginResponse other) {
				if (other == LoginResponse.getDefaultInstance())
					return this;
				if (other.hasCode()) {
					setCode(other.getCode());
				}
				if (other.hasRoomid()) {
					setRoomid(other.getRoomid());
				}
				if (other.hasIp()) {
					bitField0_ |= 0x00000004;
					ip = other.ip;
					onChanged();
				}
				if (other.hasPort()) {
					setPort(other.getPort());
				}
				if (other.hasSession()) {
					bitField0_ |= 0x00000010;
					session = other.session;
					onChanged();
				}
				this.mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			public final boolean isInitialized() {
				if (!hasCode()) {

					return false;
				}
				return true;
			}

			public LoginResponseBuilder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
				LoginResponse parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (LoginResponse) e.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeResponse(parsedMessage);
					}
				}
				return this;
			}

			private int bitField0_;

			// required .sails.LoginResponse.ResultCode code = 1;
			private LoginResultCode code = LoginResultCode.LOGIN_SUCCESS;

			public boolean hasCode() {
				return ((bitField0_ & 0x00000001) == 0x00000001);
			}

			public LoginResponseBuilder setCode(LoginResultCode value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000001;
				code = value;
				onChanged();
				return this;
			}

			// optional int32 roomid = 2;
			private int roomid;

			public LoginResponseBuilder setRoomid(int value) {
				bitField0_ |= 0x00000002;
				roomid = value;
				onChanged();
				return this;
			}

			// optional string ip = 3;
			private Object ip = "";

			// optional int32 port = 4;
			private int port;

			public LoginResponseBuilder setPort(int value) {
				bitField0_ |= 0x00000008;
				port = value;
				onChanged();
				return this;
			}

			// optional string session = 5;
			private Object session = "";
		}

	}

	public interface LogoutRequestOrBuilder
			extends MessageOrBuilder {
	}

	public static final class LogoutRequest extends GeneratedMessage
			implements LogoutRequestOrBuilder {
		private LogoutRequest(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		private LogoutRequest(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		public static LogoutRequest getDefaultInstance() {
			return defaultInstance;
		}

		@Override
		public LogoutRequest getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;

		@Override
		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		private LogoutRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default: {
						if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					case 10: {
						bitField0_ |= 0x00000001;
						session = input.readBytes();
						break;
					}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (java.io.IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
			} finally {
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		@Override
		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return logoutRequestFieldAccessorTable.ensureFieldAccessorsInitialized(
					LogoutRequest.class, LogoutRequestBuilder.class);
		}

		public static Parser<LogoutRequest> PARSER = new LogoutRequestParser();

		private static final LogoutRequest defaultInstance = new LogoutRequest(true);

		static {
			defaultInstance.initFields();
		}

		@Override
		public Parser<LogoutRequest> getParserForType() {
			return PARSER;
		}

		private int bitField0_;
		// required string session = 1;
		private Object session;

		public boolean hasSession() {
			return ((bitField0_ & 0x00000001) == 0x00000001);
		}

		public ByteString getSessionBytes() {
			Object ref = session;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				session = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		private void initFields() {
			session = "";
		}

		private byte memoizedIsInitialized = -1;

		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized != -1)
				return isInitialized == 1;

			if (!hasSession()) {
				memoizedIsInitialized = 0;
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		public void writeTo(CodedOutputStream output) throws java.io.IOException {
			getSerializedSize();
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				output.writeBytes(1, getSessionBytes());
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1)
				return size;

			size = 0;
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				size += CodedOutputStream.computeBytesSize(1, getSessionBytes());
			}
			size += getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
			return size;
		}

		@Override
		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		public static LogoutRequestBuilder newBuilder() {
			return LogoutRequestBuilder.create();
		}

		@Override
		public LogoutRequestBuilder newBuilderForType() {
			return newBuilder();
		}

		public static LogoutRequestBuilder newBuilder(
				LogoutRequest prototype) {
			return newBuilder().mergeRequest(prototype);
		}

		@Override
		public LogoutRequestBuilder toBuilder() {
			return newBuilder(this);
		}

		@Override
		protected LogoutRequestBuilder newBuilderForType(
				BuilderParent parent) {
			return new LogoutRequestBuilder(parent);
		}

		public static final class LogoutRequestBuilder extends
				GeneratedMessage.Builder<LogoutRequestBuilder> implements LogoutRequestOrBuilder {
			@Override
			protected FieldAccessorTable internalGetFieldAccessorTable() {
				return logoutRequestFieldAccessorTable.ensureFieldAccessorsInitialized(
						LogoutRequest.class, LogoutRequestBuilder.class);
			}

			// Construct using
			// com.zenverex.ping.LoginProto.LogoutRequest.newBuilder()
			private LogoutRequestBuilder() {
				maybeForceBuilderInitialization();
			}

			private LogoutRequestBuilder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (GeneratedMessage.alwaysUseFieldBuilders) {
				}
			}

			private static LogoutRequestBuilder create() {
				return new LogoutRequestBuilder();
			}

			public LogoutRequestBuilder clear() {
				super.clear();
				session = "";
				bitField0_ = (bitField0_ & ~0x00000001);
				return this;
			}

			public LogoutRequestBuilder clone() {
				return create().mergeRequest(buildPartial());
			}

			public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
				return logoutRequestDescriptor;
			}

			public LogoutRequest getDefaultInstanceForType() {
				return LogoutRequest.getDefaultInstance();
			}

			public LogoutRequest build() {
				LogoutRequest result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			public LogoutRequest buildPartial() {
				LogoutRequest result = new LogoutRequest(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
					to_bitField0_ |= 0x00000001;
				}
				result.session = session;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			public LogoutRequestBuilder mergeFrom(Message other) {
				if (other instanceof LogoutRequest) {
					return mergeRequest((LogoutRequest) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			public LogoutRequestBuilder mergeRequest(
					LogoutRequest other) {
				if (other == LogoutRequest.getDefaultInstance())
					return this;
				if (other.hasSession()) {
					bitField0_ |= 0x00000001;
					session = other.session;
					onChanged();
				}
				this.mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			public final boolean isInitialized() {
				if (!hasSession()) {

					return false;
				}
				return true;
			}

			public LogoutRequestBuilder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
				LogoutRequest parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (LogoutRequest) e.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeRequest(parsedMessage);
					}
				}
				return this;
			}

			private int bitField0_;

			// required string session = 1;
			private Object session = "";

			public boolean hasSession() {
				return ((bitField0_ & 0x00000001) == 0x00000001);
			}

			public LogoutRequestBuilder setSession(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000001;
				session = value;
				onChanged();
				return this;
			}
		}

	}

	public interface LogoutResponseOrBuilder
			extends MessageOrBuilder {
	}

	public static final class LogoutResponse extends GeneratedMessage implements
			LogoutResponseOrBuilder {
		private LogoutResponse(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		private LogoutResponse(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		public static LogoutResponse getDefaultInstance() {
			return defaultInstance;
		}

		@Override
		public LogoutResponse getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;

		@Override
		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		private LogoutResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default: {
						if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					case 8: {
						int rawValue = input.readEnum();
						LogoutResultCode value = LogoutResultCode.forNumber(rawValue);
						if (value == null) {
							unknownFields.mergeVarintField(1, rawValue);
						} else {
							bitField0_ |= 0x00000001;
							code = value;
						}
						break;
					}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (java.io.IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
			} finally {
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
			return logoutResponseDescriptor;
		}

		@Override
		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return logoutResponseFieldAccessorTable.ensureFieldAccessorsInitialized(
					LogoutResponse.class, LogoutResponseBuilder.class);
		}

		public static Parser<LogoutResponse> PARSER = new LogoutResponseParser();

		private static final LogoutResponse defaultInstance = new LogoutResponse(true);

		static {
			defaultInstance.initFields();
		}

		@Override
		public Parser<LogoutResponse> getParserForType() {
			return PARSER;
		}

		public enum LogoutResultCode
				implements ProtocolMessageEnum {
			LOGOUT_SUCCESS(0, 0),
			LOGOUT_ERR(1, 1),
			;

			public final int getNumber() {
				return value;
			}

			public static LogoutResultCode forNumber(int value) {
				switch (value) {
				case 0:
					return LOGOUT_SUCCESS;
				case 1:
					return LOGOUT_ERR;
				default:
					return null;
				}
			}

			private static Internal.EnumLiteMap<LogoutResultCode> internalValueMap = new LogoutResultCodeMap();

			public final com.google.protobuf.Descriptors.EnumValueDescriptor getValueDescriptor() {
				return getDescriptor().getValues().get(index);
			}

			@Override
			public final com.google.protobuf.Descriptors.EnumDescriptor getDescriptorForType() {
				return getDescriptor();
			}

			public static final com.google.protobuf.Descriptors.EnumDescriptor getDescriptor() {
				return LogoutResponse.getDescriptor().getEnumTypes().get(
						0);
			}

			private static final LogoutResultCode[] VALUES = values();

			private final int index;
			private final int value;

			private LogoutResultCode(int index, int value) {
				this.index = index;
				this.value = value;
			}
		}

		private int bitField0_;
		// required .sails.LogoutResponse.ResultCode code = 1;
		private LogoutResultCode code;

		public boolean hasCode() {
			return ((bitField0_ & 0x00000001) == 0x00000001);
		}

		public LogoutResultCode getCode() {
			return code;
		}

		private void initFields() {
			code = LogoutResultCode.LOGOUT_SUCCESS;
		}

		private byte memoizedIsInitialized = -1;

		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized != -1)
				return isInitialized == 1;

			if (!hasCode()) {
				memoizedIsInitialized = 0;
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		public void writeTo(CodedOutputStream output) throws java.io.IOException {
			getSerializedSize();
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				output.writeEnum(1, code.getNumber());
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1)
				return size;

			size = 0;
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				size += CodedOutputStream.computeEnumSize(1, code.getNumber());
			}
			size += getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
			return size;
		}

		@Override
		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		public static LogoutResponseBuilder newBuilder() {
			return LogoutResponseBuilder.create();
		}

		@Override
		public LogoutResponseBuilder newBuilderForType() {
			return newBuilder();
		}

		public static LogoutResponseBuilder newBuilder(
				LogoutResponse prototype) {
			return newBuilder().mergeResponse(prototype);
		}

		@Override
		public LogoutResponseBuilder toBuilder() {
			return newBuilder(this);
		}

		@Override
		protected LogoutResponseBuilder newBuilderForType(
				BuilderParent parent) {
			return new LogoutResponseBuilder(parent);
		}

		public static final class LogoutResponseBuilder extends
				GeneratedMessage.Builder<LogoutResponseBuilder> implements LogoutResponseOrBuilder {
			@Override
			protected FieldAccessorTable internalGetFieldAccessorTable() {
				return logoutResponseFieldAccessorTable.ensureFieldAccessorsInitialized(
						LogoutResponse.class, LogoutResponseBuilder.class);
			}

			// Construct using
			// com.zenverex.ping.LoginProto.LogoutResponse.newBuilder()
			private LogoutResponseBuilder() {
				maybeForceBuilderInitialization();
			}

			private LogoutResponseBuilder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (GeneratedMessage.alwaysUseFieldBuilders) {
				}
			}

			private static LogoutResponseBuilder create() {
				return new LogoutResponseBuilder();
			}

			public LogoutResponseBuilder clear() {
				super.clear();
				code = LogoutResultCode.LOGOUT_SUCCESS;
				bitField0_ = (bitField0_ & ~0x00000001);
				return this;
			}

			public LogoutResponseBuilder clone() {
				return create().mergeResponse(buildPartial());
			}

			public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
				return logoutResponseDescriptor;
			}

			public LogoutResponse getDefaultInstanceForType() {
				return LogoutResponse.getDefaultInstance();
			}

			public LogoutResponse build() {
				LogoutResponse result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			public LogoutResponse buildPartial() {
				LogoutResponse result = new LogoutResponse(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
					to_bitField0_ |= 0x00000001;
				}
				result.code = code;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			public LogoutResponseBuilder mergeFrom(Message other) {
				if (other instanceof LogoutResponse) {
					return mergeResponse((LogoutResponse) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			public LogoutResponseBuilder mergeResponse(
					LogoutResponse other) {
				if (other == LogoutResponse.getDefaultInstance())
					return this;
				if (other.hasCode()) {
					setCode(other.getCode());
				}
				this.mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			public final boolean isInitialized() {
				if (!hasCode()) {

					return false;
				}
				return true;
			}

			public LogoutResponseBuilder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
				LogoutResponse parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (LogoutResponse) e.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeResponse(parsedMessage);
					}
				}
				return this;
			}

			private int bitField0_;

			// required .sails.LogoutResponse.ResultCode code = 1;
			private LogoutResultCode code = LogoutResultCode.LOGOUT_SUCCESS;

			public boolean hasCode() {
				return ((bitField0_ & 0x00000001) == 0x00000001);
			}

			public LogoutResponseBuilder setCode(LogoutResultCode value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000001;
				code = value;
				onChanged();
				return this;
			}
		}

	}

	public static abstract class LoginService implements Service {
		public abstract void login(
				RpcController controller,
				LoginRequest request,
				RpcCallback<LoginResponse> done);

		public abstract void logout(
				RpcController controller,
				LogoutRequest request,
				RpcCallback<LogoutResponse> done);

		public static final com.google.protobuf.Descriptors.ServiceDescriptor getDescriptor() {
			return LoginProto.getDescriptor().getServices().get(0);
		}

		public final com.google.protobuf.Descriptors.ServiceDescriptor getDescriptorForType() {
			return getDescriptor();
		}

		public final void callMethod(
				com.google.protobuf.Descriptors.MethodDescriptor method,
				RpcController controller,
				Message request,
				RpcCallback<Message> done) {
			if (method.getService() != getDescriptor()) {
				throw new java.lang.IllegalArgumentException(
						"Service.callMethod() given method descriptor for wrong " +
								"service type.");
			}
			switch (method.getIndex()) {
			case 0:
				this.login(controller, (LoginRequest) request,
						RpcUtil.<LoginResponse> specializeCallback(
								done));
				return;
			case 1:
				this.logout(controller, (LogoutRequest) request,
						RpcUtil.<LogoutResponse> specializeCallback(
								done));
				return;
			default:
				throw new java.lang.AssertionError("Can't get here.");
			}
		}

		public final Message getRequestPrototype(
				com.google.protobuf.Descriptors.MethodDescriptor method) {
			if (method.getService() != getDescriptor()) {
				throw new java.lang.IllegalArgumentException(
						"Service.getRequestPrototype() given method " +
								"descriptor for wrong service type.");
			}
			switch (method.getIndex()) {
			case 0:
				return LoginRequest.getDefaultInstance();
			case 1:
				return LogoutRequest.getDefaultInstance();
			default:
				throw new java.lang.AssertionError("Can't get here.");
			}
		}

		public final Message getResponsePrototype(
				com.google.protobuf.Descriptors.MethodDescriptor method) {
			if (method.getService() != getDescriptor()) {
				throw new java.lang.IllegalArgumentException(
						"Service.getResponsePrototype() given method " +
								"descriptor for wrong service type.");
			}
			switch (method.getIndex()) {
			case 0:
				return LoginResponse.getDefaultInstance();
			case 1:
				return LogoutResponse.getDefaultInstance();
			default:
				throw new java.lang.AssertionError("Can't get here.");
			}
		}

		public static BlockingInterface newBlockingStub(
				BlockingRpcChannel channel) {
			return new BlockingStub(channel);
		}

		public interface BlockingInterface {
			public LoginResponse login(
					RpcController controller,
					LoginRequest request)
					throws ServiceException;

			public LogoutResponse logout(
					RpcController controller,
					LogoutRequest request)
					throws ServiceException;

		}

		private static final class BlockingStub implements BlockingInterface {
			private BlockingStub(BlockingRpcChannel channel) {
				this.channel = channel;
			}

			private final BlockingRpcChannel channel;

			public LoginResponse login(
					RpcController controller,
					LoginRequest request)
					throws ServiceException {
				return (LoginResponse) channel.callBlockingMethod(
						getDescriptor().getMethods().get(0),
						controller,
						request,
						LoginResponse.getDefaultInstance());
			}

			public LogoutResponse logout(
					RpcController controller,
					LogoutRequest request)
					throws ServiceException {
				return (LogoutResponse) channel.callBlockingMethod(
						getDescriptor().getMethods().get(1),
						controller,
						request,
						LogoutResponse.getDefaultInstance());
			}

		}
	}

	static final class LoginRequestParser extends com.google.protobuf.AbstractParser<LoginRequest> {
		public LoginRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return new LoginRequest(input, extensionRegistry);
		}
	}

	static final class LoginResponseParser extends com.google.protobuf.AbstractParser<LoginResponse> {
		public LoginResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return new LoginResponse(input, extensionRegistry);
		}
	}

	static final class LogoutRequestParser extends com.google.protobuf.AbstractParser<LogoutRequest> {
		public LogoutRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return new LogoutRequest(input, extensionRegistry);
		}
	}

	static final class LogoutResponseParser extends com.google.protobuf.AbstractParser<LogoutResponse> {
		public LogoutResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return new LogoutResponse(input, extensionRegistry);
		}
	}

	// Filled in by LoginDescriptorAssigner once the file descriptor is built.
	static Descriptors.Descriptor loginRequestDescriptor;
	static GeneratedMessage.FieldAccessorTable loginRequestFieldAccessorTable;
	static Descriptors.Descriptor loginResponseDescriptor;
	static GeneratedMessage.FieldAccessorTable loginResponseFieldAccessorTable;
	static Descriptors.Descriptor logoutRequestDescriptor;
	static GeneratedMessage.FieldAccessorTable logoutRequestFieldAccessorTable;
	static Descriptors.Descriptor logoutResponseDescriptor;
	static GeneratedMessage.FieldAccessorTable logoutResponseFieldAccessorTable;

	public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	static com.google.protobuf.Descriptors.FileDescriptor descriptor;
	static {
		String[] descriptorData = {
				"\n" + "\u000blogin.proto" + "\u0012" + "\u0005" + "sails" + "\"@\n" + "\f" + "LoginRequest" + "\u0012"
						+ "\u0010" + "\n" + "\u0008" + "username" + "\u0018" + "\u0001" + " " + "\u0002" + "(" + "\t"
						+ "\u0012" + "\u000e" + "\n" + "\u0006" + "ticket" + "\u0018" + "\u0002" + " " + "\u0002" + "("
						+ "\t" + "\u0012" + "\u000e" + "\n" + "\u0006" + "roomid" + "\u0018" + "\u0003" + " " + "\u0002"
						+ "(" + "\u0005" + "\"\u0090\u0002\n" + "\r" + "LoginResponse" + "\u0012" + "-" + "\n" + "\u0004"
						+ "code" + "\u0018" + "\u0001" + " " + "\u0002" + "(" + "\u000e" + "2" + "\u001f" + ".sails"
						+ "." + "LoginResponse" + "." + "ResultCode" + "\u0012" + "\u000e" + "\n" + "\u0006" + "roomid"
						+ "\u0018" + "\u0002" + " " + "\u0001" + "(" + "\u0005" + "\u0012" + "\n" + "\n" + "\u0002"
						+ "ip" + "\u0018" + "\u0003" + " " + "\u0001" + "(" + "\t" + "\u0012" + "\f" + "\n" + "\u0004"
						+ "port" + "\u0018" + "\u0004" + " " + "\u0001" + "(" + "\u0005" + "\u0012" + "\u000f" + "\n"
						+ "\u0007" + "session" + "\u0018" + "\u0005" + " " + "\u0001" + "(" + "\t" + "\"" + "\u0094"
						+ "\u0001" + "\n" + "\n" + "ResultCode" + "\u0012" + "\u0011" + "\n" + "\r" + "LOGIN_SUCCESS"
						+ "\u0010" + "\u0000" + "\u0012" + "\u0014" + "\n" + "\u0010" + "LOGIN_CHECK_FAIL" + "\u0010"
						+ "\u0001" + "\u0012" + "\u0017" + "\n" + "\u0013" + "LOGIN_GET_ROOM_FAIL" + "\u0010" + "\u0002"
						+ "\u0012" + "\u0013" + "\n" + "\u000f" + "LOGIN_ROOM_FULL" + "\u0010" + "\u0003" + "\u0012"
						+ "\u001a" + "\n" + "\u0016" + "LOGIN_ADD_SESSION_FAIL" + "\u0010" + "\u0004" + "\u0012" + "\u0013"
						+ "\n" + "\u000f" + "LOGIN_OTHER_ERR" + "\u0010" + "\n" + "\" " + "\n" + "\r" + "LogoutRequest"
						+ "\u0012" + "\u000f" + "\n" + "\u0007" + "session" + "\u0018" + "\u0001" + " " + "\u0002" + "("
						+ "\t" + "\"r" + "\n" + "\u000e" + "LogoutResponse" + "\u0012" + ".\n" + "\u0004" + "code"
						+ "\u0018" + "\u0001" + " " + "\u0002" + "(" + "\u000e" + "2" + " " + ".sails" + "."
						+ "LogoutResponse" + "." + "ResultCode" + "\"" + "0\n" + "\n" + "ResultCode" + "\u0012" + "\u0012"
						+ "\n" + "\u000e" + "LOGOUT_SUCCESS" + "\u0010" + "\u0000" + "\u0012" + "\u000e" + "\n" + "\n"
						+ "LOGOUT_ERR" + "\u0010" + "\u0001" + "2" + "y" + "\n" + "\f" + "LoginService" + "\u0012" + "2"
						+ "\n" + "\u0005" + "login" + "\u0012" + "\u0013" + ".sails" + "." + "LoginRequest" + "\u001a"
						+ "\u0014" + ".sails" + "." + "LoginResponse" + "\u0012" + "5" + "\n" + "\u0006" + "logout"
						+ "\u0012" + "\u0014" + ".sails" + "." + "LogoutRequest" + "\u001a" + "\u0015" + ".sails" + "."
						+ "LogoutResponse" + "B" + "\u0018" + "\n" + "\u0010" + "com.zenverex.net" + "\u0080" + "\u0001"
						+ "\u0001" + "\u0088" + "\u0001" + "\u0001" };
		LoginDescriptorAssigner assigner = new LoginDescriptorAssigner();
		com.google.protobuf.Descriptors.FileDescriptor
				.internalBuildGeneratedFileFrom(descriptorData,
						new com.google.protobuf.Descriptors.FileDescriptor[] {}, assigner);
	}
}
