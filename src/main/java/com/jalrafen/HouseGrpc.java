/*
 * Describes the client side of a gRPC service named server.House with one bidirectional streaming
 * method, listenConfig, whose messages are ConfigRequest and ConfigResponse encoded with protobuf
 * lite. The method descriptor is built on first request and cached, and HouseStub carries a
 * channel and call options for making calls.
 */
package com.jalrafen;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ManagedChannel;
import io.grpc.MethodDescriptor;
import io.grpc.ServiceDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractStub;

public final class HouseGrpc {
    private static final int METHODID_LISTEN_CONFIG = 0;
    public static final String SERVICE_NAME = "server.House";
    private static volatile MethodDescriptor<ConfigRequest, ConfigResponse> getListenConfigMethod;
    private static volatile ServiceDescriptor serviceDescriptor;

    public static final class HouseStub extends AbstractStub<HouseStub> {
        public HouseStub(ManagedChannel channel) {
            super(channel);
        }

        private HouseStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected HouseStub build(Channel channel, CallOptions callOptions) {
            return new HouseStub(channel, callOptions);
        }
    }

    public static MethodDescriptor<ConfigRequest, ConfigResponse> getListenConfigMethod() {
        // The volatile field is read once into a local so the fast path needs no lock; the second
        // read inside the lock keeps concurrent first callers from building two descriptors.
        MethodDescriptor<ConfigRequest, ConfigResponse> methodDescriptor = getListenConfigMethod;
        if (methodDescriptor == null) {
            synchronized (HouseGrpc.class) {
                methodDescriptor = getListenConfigMethod;
                if (methodDescriptor == null) {
                    // The full name joins service and method with a slash, giving
                    // server.House/listenConfig, and each marshaller parses from its message's
                    // default instance.
                    MethodDescriptor<ConfigRequest, ConfigResponse> build = MethodDescriptor.<ConfigRequest, ConfigResponse>newBuilder()
                            .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName("server.House", "listenConfig"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(ConfigRequest.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(ConfigResponse.getDefaultInstance()))
                            .build();
                    getListenConfigMethod = build;
                    methodDescriptor = build;
                }
            }
        }
        return methodDescriptor;
    }
}
