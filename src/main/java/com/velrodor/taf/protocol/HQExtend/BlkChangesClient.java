/*
 * Builds request tasks for two remote operations, getBlkChanges and getLeadBlkByDate, from one
 * application context and name fixed at construction. Each fetch method wraps the caller's request
 * struct in a task. When building, the task puts that struct into a UniPacket under stReq. On
 * reply, it reads a return code and an stRsp struct into an immutable result holder. The client
 * keeps no other state, so one instance can produce any number of tasks.
 */
package com.velrodor.taf.protocol.HQExtend;

import android.content.Context;

import com.velrodor.taf.wup.UniPacket;

import request.Request;

public final class BlkChangesClient {
    private final Context context;
    private final String name;

    public static final class BlkChangesTask extends Request<BlkChangesResult> {
        private final FBlkChangesReq request;

        @Override
        public void buildRequest(UniPacket packet) {
            packet.put("stReq", this.request);
        }

        @Override
        public BlkChangesResult parseResponse(UniPacket packet) {
            // A new empty FBlkChangesRsp is handed to get so the packet knows which type to decode
            // stRsp into; the int and the struct are paired as they are, without checking the
            // code.
            return new BlkChangesResult(packet.getInt("", 0), packet.get("stRsp", new FBlkChangesRsp()));
        }

        public BlkChangesTask(Context context, String name, FBlkChangesReq request) {
            super(context, name, "getBlkChanges");
            this.request = request;
        }
    }

    public static final class BlkChangesResult {
        public final int returnCode;
        public final FBlkChangesRsp response;

        public BlkChangesResult(int returnCode, FBlkChangesRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public static final class LeadBlkTask extends Request<LeadBlkResult> {
        private final FLeadBlkReq request;

        @Override
        public void buildRequest(UniPacket packet) {
            packet.put("stReq", this.request);
        }

        @Override
        public LeadBlkResult parseResponse(UniPacket packet) {
            return new LeadBlkResult(packet.getInt("", 0), packet.get("stRsp", new FLeadBlkRsp()));
        }

        public LeadBlkTask(Context context, String name, FLeadBlkReq request) {
            super(context, name, "getLeadBlkByDate");
            this.request = request;
        }
    }

    public static final class LeadBlkResult {
        public final int returnCode;
        public final FLeadBlkRsp response;

        public LeadBlkResult(int returnCode, FLeadBlkRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public BlkChangesClient(Context context, String name) {
        // Storing the application context, not the one passed in, keeps tasks built later from
        // holding a reference to a shorter-lived Activity or Service.
        this.context = context.getApplicationContext();
        this.name = name;
    }

    public BlkChangesTask fetchBlkChanges(FBlkChangesReq fBlkChangesReq) {
        return new BlkChangesTask(this.context, this.name, fBlkChangesReq);
    }

    /**
     * Only constructs and returns the task; the request object is kept by reference, so changes
     * made to it before buildRequest runs are what get put into the packet.
     */
    public LeadBlkTask fetchLeadBlk(FLeadBlkReq fLeadBlkReq) {
        return new LeadBlkTask(this.context, this.name, fLeadBlkReq);
    }
}
