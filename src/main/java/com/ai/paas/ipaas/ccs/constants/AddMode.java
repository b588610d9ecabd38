/*
 * Node creation modes; CCSComponent.add maps each one by name onto ZooKeeper's CreateMode.
 */
package com.ai.paas.ipaas.ccs.constants;

/**
 * 新增节点的模式，与zookeeper的CreateMode同名
 */
public enum AddMode{
	PERSISTENT,PERSISTENT_SEQUENTIAL,EPHEMERAL,EPHEMERAL_SEQUENTIAL
}
