package com.jalrafen;

import io.grpc.ManagedChannel;
import io.grpc.MethodDescriptor;
import io.grpc.ServiceDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractStub;

/**
 * Call descriptors for the "server.House" gRPC service.
 */
public final class HouseGrpc {
    private static final int METHODID_LISTEN_CONFIG = 0;
    public static final String SERVICE_NAME = "server.House";
    private static volatile MethodDescriptor<ConfigRequest, ConfigResponse> getListenConfigMethod;
    private static volatile ServiceDescriptor serviceDescriptor;

    public static final class HouseStub extends AbstractStub<HouseStub> {
        public HouseStub(ManagedChannel channel) {
            super(channel);
        }
    }

    public static MethodDescriptor<ConfigRequest, ConfigResponse> getListenConfigMethod() {
        // The local copy keeps the fast path to a single volatile read. The lock and the second
        // read ensure the descriptor is built only once.
        MethodDescriptor<ConfigRequest, ConfigResponse> methodDescriptor = getListenConfigMethod;
        if (methodDescriptor == null) {
            synchronized (HouseGrpc.class) {
                methodDescriptor = getListenConfigMethod;
                if (methodDescriptor == null) {
                    MethodDescriptor.Builder<ConfigRequest, ConfigResponse> newBuilder = new MethodDescriptor.Builder<>();
                    newBuilder.a = null;
                    // Bidirectional streaming, so both client and server send a stream of
                    // messages.
                    newBuilder.b = MethodDescriptor.MethodType.BIDI_STREAMING;
                    // This literal must stay equal to SERVICE_NAME, or calls go to a different
                    // service.
                    newBuilder.c = MethodDescriptor.a("server.House", "listenConfig");
                    newBuilder.d = true;
                    newBuilder.a = ProtoLiteUtils.a(ConfigRequest.getDefaultInstance());
                    // Marshallers are derived from the message types' default instances.
                    MethodDescriptor.Marshaller<ConfigResponse> responseMarshaller = ProtoLiteUtils.a(ConfigResponse.getDefaultInstance());
                    MethodDescriptor<ConfigRequest, ConfigResponse> build = new MethodDescriptor<>(newBuilder.b, newBuilder.c, newBuilder.a, responseMarshaller, newBuilder.d);
                    getListenConfigMethod = build;
                    methodDescriptor = build;
                }
            }
        }
        return methodDescriptor;
    }
}
