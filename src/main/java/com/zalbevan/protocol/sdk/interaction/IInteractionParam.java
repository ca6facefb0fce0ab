package com.zalbevan.protocol.sdk.interaction;

public interface IInteractionParam {
}
