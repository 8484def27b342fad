// Written by hand in protoc 2.6's generated style (no protoc here); source:
// package sails;
// message PingMessage { required int64 time = 1; }
// service PingService { rpc ping(PingMessage) returns (PingMessage); }
package com.zenverex.ping;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.BlockingRpcChannel;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.google.protobuf.RpcUtil;
import com.google.protobuf.Service;
import com.google.protobuf.ServiceException;
import com.google.protobuf.UnknownFieldSet;

/**
 * Holds the ping message, the ping service and the file descriptor they both resolve through; the
 * static block at the end fills the descriptor and the accessor table the first time a member of
 * this class is read.
 */
public final class PingProto {

	/** Fields are read, written and parsed through protobuf's reflection over the accessors below. */
	public static final class PingMessage extends GeneratedMessage {
		/**
		 * Built without a time, so hasTime is false and time is 0; getDefaultInstance, the
		 * parser's type and both service prototypes hand out this one instance.
		 */
		private static final PingMessage defaultInstance = new Builder().buildPartial();

		public static final Parser<PingMessage> PARSER = new AbstractParser<PingMessage>() {
			public PingMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				// Each parse merges the stream into a fresh builder and returns buildPartial, so a
				// message missing the required time still parses; only build checks it.
				Builder builder = newBuilder();
				try {
					builder.mergeFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					// A malformed stream keeps the part read so far on the exception; a plain
					// IOException is rewrapped so that callers see one exception type.
					throw e.setUnfinishedMessage(builder.buildPartial());
				} catch (java.io.IOException e) {
					throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(builder.buildPartial());
				}
				return builder.buildPartial();
			}
		};

		private final UnknownFieldSet unknownFields;
		/**
		 * Kept apart from time because 0 is a valid time: the required-field check reads hasTime,
		 * not the value.
		 */
		private final boolean hasTime;
		private final long time;

		/**
		 * Both fields are copied by value, so changing the builder afterwards does not alter a
		 * message already built.
		 */
		private PingMessage(Builder builder) {
			super(builder);
			unknownFields = builder.getUnknownFields();
			hasTime = builder.hasTime;
			time = builder.time;
		}

		public boolean hasTime() {
			return hasTime;
		}

		public long getTime() {
			return time;
		}

		public static PingMessage getDefaultInstance() {
			return defaultInstance;
		}

		public PingMessage getDefaultInstanceForType() {
			return defaultInstance;
		}

		@Override
		public final UnknownFieldSet getUnknownFields() {
			return unknownFields;
		}

		@Override
		public Parser<PingMessage> getParserForType() {
			return PARSER;
		}

		@Override
		protected FieldAccessorTable internalGetFieldAccessorTable() {
			// The table looks up hasTime, getTime, setTime and clearTime by name on both classes,
			// so renaming any of them breaks reflective reading, writing and parsing.
			return pingMessageFieldAccessorTable.ensureFieldAccessorsInitialized(PingMessage.class, Builder.class);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		public Builder toBuilder() {
			// The copy goes through the reflective merge, so a time that was never set stays unset
			// in the new builder.
			return newBuilder().mergeFrom(this);
		}

		@Override
		protected Builder newBuilderForType(BuilderParent parent) {
			return new Builder();
		}

		public static final class Builder extends GeneratedMessage.Builder<Builder> {
			private boolean hasTime;
			private long time;

			@Override
			protected FieldAccessorTable internalGetFieldAccessorTable() {
				return pingMessageFieldAccessorTable.ensureFieldAccessorsInitialized(PingMessage.class, Builder.class);
			}

			public boolean hasTime() {
				return hasTime;
			}

			public long getTime() {
				return time;
			}

			/**
			 * Marks the field present as well as storing it; setTime(0) therefore counts as set.
			 */
			public Builder setTime(long value) {
				hasTime = true;
				time = value;
				onChanged();
				return this;
			}

			/**
			 * Clearing makes the builder unbuildable again until setTime is called.
			 */
			public Builder clearTime() {
				hasTime = false;
				time = 0L;
				onChanged();
				return this;
			}

			public PingMessage getDefaultInstanceForType() {
				return defaultInstance;
			}

			public PingMessage build() {
				PingMessage result = buildPartial();
				// For example, newBuilder().build() throws because time is required, while
				// newBuilder().setTime(0).build() succeeds.
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			public PingMessage buildPartial() {
				PingMessage result = new PingMessage(this);
				onBuilt();
				return result;
			}
		}
	}

	public static abstract class PingService implements Service {
		public abstract void ping(RpcController controller, PingMessage request, RpcCallback<PingMessage> done);

		public static final Descriptors.ServiceDescriptor getDescriptor() {
			// The descriptor declares one service, taken at index 0.
			return descriptor.getServices().get(0);
		}

		public final Descriptors.ServiceDescriptor getDescriptorForType() {
			return getDescriptor();
		}

		public final void callMethod(Descriptors.MethodDescriptor method, RpcController controller, Message request,
				RpcCallback<Message> done) {
			// Every call reaches ping whatever method is passed, since the service has only that
			// method; the request is cast to PingMessage and the callback narrowed to match.
			ping(controller, (PingMessage) request, RpcUtil.<PingMessage> specializeCallback(done));
		}

		public final Message getRequestPrototype(Descriptors.MethodDescriptor method) {
			return PingMessage.getDefaultInstance();
		}

		public final Message getResponsePrototype(Descriptors.MethodDescriptor method) {
			return PingMessage.getDefaultInstance();
		}

		public static BlockingPingService newBlockingStub(final BlockingRpcChannel channel) {
			return new BlockingPingService() {
				public PingMessage ping(RpcController controller, PingMessage request) throws ServiceException {
					// Calls method 0 through the channel, passing the default instance as the
					// prototype the reply is parsed into.
					return (PingMessage) channel.callBlockingMethod(getDescriptor().getMethods().get(0), controller,
							request, PingMessage.getDefaultInstance());
				}
			};
		}

		public interface BlockingPingService {
			PingMessage ping(RpcController controller, PingMessage request) throws ServiceException;
		}
	}

	/**
	 * Both fields are assigned only once, by the assigner in the static block.
	 */
	private static Descriptors.FileDescriptor descriptor;
	private static GeneratedMessage.FieldAccessorTable pingMessageFieldAccessorTable;

	public static Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	static {
		String[] descriptorData = { "\n\nping.proto\022\005sails\"\033\n\013PingMessage\022\014\n\004time\030\001 \002(\0032=\n"
				+ "\013PingService\022.\n\004ping\022\022.sails.PingMessage\032\022.sails.PingMessage" };
		// Builds the file descriptor from the serialized data with no dependencies, then hands the
		// result to the assigner.
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[] {},
				new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
					public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
						descriptor = root;
						pingMessageFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
								root.getMessageTypes().get(0), new String[] { "Time", });
						// Null means there are no extensions to register.
						return null;
					}
				});
	}
}
