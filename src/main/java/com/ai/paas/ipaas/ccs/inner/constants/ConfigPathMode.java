/*
 * Two-value switch choosing which configuration node location is consulted first.
 */
package com.ai.paas.ipaas.ccs.inner.constants;

/**
 * 节点取用模式，ROOT_FIRST为ccsroot节点(/[SERVICE_ID])优先，SPACE_FIRST为用户级节点(/[space]/[SERVICE_ID])优先
 */
public enum ConfigPathMode{
	ROOT_FIRST,SPACE_FIRST
}
