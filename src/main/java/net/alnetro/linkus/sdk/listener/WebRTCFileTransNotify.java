package net.alnetro.linkus.sdk.listener;

/** The receiver of a p2p file transfer, set on the call's peer connection with the file's details. */
public interface WebRTCFileTransNotify {
}
