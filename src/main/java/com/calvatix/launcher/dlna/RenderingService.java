package com.calvatix.launcher.dlna;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.calvatix.launcher.dlna.upnp.MediaRenderer;
import com.calvatix.launcher.dlna.upnp.statemachine.PBNoMediaPresent;
import com.calvatix.launcher.dlna.upnp.statemachine.PBPaused;
import com.calvatix.launcher.dlna.upnp.statemachine.PBPlaying;
import com.calvatix.launcher.dlna.upnp.statemachine.PBStopped;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.UUID;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.ValidationException;
import org.jupnp.model.message.Connection;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.AVTransportException;
import org.jupnp.support.avtransport.impl.AVTransportService;
import org.jupnp.support.avtransport.impl.AVTransportStateMachine;
import org.jupnp.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.jupnp.support.lastchange.LastChangeAwareServiceManager;
import org.jupnp.support.model.AVTransport;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.transport.Router;
import org.jupnp.transport.impl.HttpExchangeUpnpStream;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.impl.jetty.JettyStreamClientImpl;
import org.jupnp.transport.impl.jetty.StreamClientConfigurationImpl;
import org.jupnp.transport.spi.InitializationException;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamServer;
import org.jupnp.transport.spi.StreamServerConfiguration;
import org.jupnp.util.statemachine.StateMachineBuilder;
import org.jupnp.util.statemachine.States;

/**
 * The DLNA renderer: hosts a UPnP MediaRenderer device (org.jupnp) under the DLNA name on this
 * machine's network. Its AVTransport service runs the PB* state machine, which hands a pushed item
 * to the player.
 */
public class RenderingService extends Service {
    public static RenderingService mRenderingService;

    public String name;

    UpnpService upnpService;
    LocalDevice device;
    /** The device's identity while the service runs; a rename keeps it. */
    final UDN udn = new UDN(UUID.randomUUID());

    /** The renderer's AVTransport states, PBNoMediaPresent first. */
    @States({PBNoMediaPresent.class, PBStopped.class, PBPlaying.class, PBPaused.class})
    interface RendererStateMachine extends AVTransportStateMachine {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        name = DLNAController.getDLNANAME(this);
        mRenderingService = this;
        upnpService = new UpnpServiceImpl(new UpnpConfiguration());
        upnpService.startup();
        upnpService.getRegistry().addDevice(device = createDevice(name));
    }

    public void rename(String newName) {
        name = newName;
        // the device announces its name: it leaves and comes back under the new one
        if (upnpService != null) {
            upnpService.getRegistry().removeDevice(device);
            upnpService.getRegistry().addDevice(device = createDevice(name));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    LocalDevice createDevice(String friendlyName) {
        final LocalService<AVTransportService> avTransport = new AnnotationLocalServiceBinder().read(AVTransportService.class);
        avTransport.setManager(new LastChangeAwareServiceManager<AVTransportService>(avTransport, new AVTransportLastChangeParser()) {
            @Override
            protected AVTransportService createServiceInstance() {
                return new AVTransportService(RendererStateMachine.class, PBNoMediaPresent.class) {
                    @Override
                    protected AVTransportStateMachine createStateMachine(UnsignedIntegerFourBytes instanceId) {
                        return StateMachineBuilder.build(RendererStateMachine.class, PBNoMediaPresent.class,
                                new Class[]{AVTransport.class, Context.class},
                                new Object[]{createTransport(instanceId, getLastChange()), RenderingService.this});
                    }

                    /** RelTime and AbsTime: where the player is at the time of the call. */
                    @Override
                    public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
                        long seconds = MediaRenderer.getInstance(RenderingService.this).getMediaPlayer().getCurrentPosition() / 1000;
                        return new PositionInfo(super.getPositionInfo(instanceId), seconds, seconds);
                    }
                };
            }
        });
        try {
            return new LocalDevice(new DeviceIdentity(udn),
                    new UDADeviceType("MediaRenderer", 1), new DeviceDetails(friendlyName), avTransport);
        } catch (ValidationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onDestroy() {
        mRenderingService = null;
        if (upnpService != null) {
            upnpService.shutdown();
            upnpService = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * jupnp's plain-Java stack, taken on Android too (jupnp ships no Android configuration): the
     * JDK's HTTP server answers descriptors and actions (jupnp's Jetty container opens no port of
     * its own), Jetty's client sends requests, and the interfaces named in the system property
     * org.jupnp.network.useInterfaces may include the loopback, so that one machine holds both
     * ends.
     */
    public static class UpnpConfiguration extends DefaultUpnpServiceConfiguration {
        public UpnpConfiguration() {
            super(false);
        }

        @Override
        public StreamClient createStreamClient() {
            return new JettyStreamClientImpl(new StreamClientConfigurationImpl(getSyncProtocolExecutorService()));
        }

        @Override
        public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
            return new JdkStreamServer(networkAddressFactory.getStreamListenPort());
        }

        @Override
        protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
            return new NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
                @Override
                protected boolean isUsableNetworkInterface(NetworkInterface iface) throws Exception {
                    return iface.isLoopback() && iface.isUp() && useInterfaces.contains(iface.getName())
                            || super.isUsableNetworkInterface(iface);
                }

                @Override
                protected boolean isUsableAddress(NetworkInterface iface, InetAddress address) {
                    return address instanceof Inet4Address && address.isLoopbackAddress()
                            && useInterfaces.contains(iface.getName()) || super.isUsableAddress(iface, address);
                }
            };
        }
    }

    static class JdkStreamServer implements StreamServer<StreamServerConfiguration> {
        final int listenPort;
        HttpServer server;

        JdkStreamServer(int listenPort) {
            this.listenPort = listenPort;
        }

        @Override
        public synchronized void init(InetAddress bindAddress, final Router router) throws InitializationException {
            try {
                server = HttpServer.create(new InetSocketAddress(bindAddress, listenPort), 0);
            } catch (IOException e) {
                throw new InitializationException("Could not bind the HTTP server to " + bindAddress, e);
            }
            server.createContext("/", exchange -> router.received(
                    new HttpExchangeUpnpStream(router.getProtocolFactory(), exchange) {
                        @Override
                        protected Connection createConnection() {
                            return new Connection() {
                                public boolean isOpen() {
                                    return true;
                                }

                                public InetAddress getRemoteAddress() {
                                    return exchange.getRemoteAddress().getAddress();
                                }

                                public InetAddress getLocalAddress() {
                                    return exchange.getLocalAddress().getAddress();
                                }
                            };
                        }
                    }));
        }

        @Override
        public synchronized int getPort() {
            return server.getAddress().getPort();
        }

        @Override
        public StreamServerConfiguration getConfiguration() {
            return () -> listenPort;
        }

        @Override
        public synchronized void run() {
            server.start();
        }

        @Override
        public synchronized void stop() {
            server.stop(0);
        }
    }
}
