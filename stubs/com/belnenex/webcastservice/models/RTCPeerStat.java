package com.belnenex.webcastservice.models;

/*
 * Stand-in for the web cast library's peer statistics (the maker's WebRTC library, not served by a
 * registry); the web cast service only logs that they changed.
 */
public class RTCPeerStat {
}
