/*
 * Checked exception CCSComponent throws for a failed ZooKeeper call, keeping the original
 * exception as its cause.
 */
package com.ai.paas.ipaas.ccs.constants;

/**
 * 配置操作失败，cause为原始异常
 */
public class ConfigException extends Exception{
	private static final long serialVersionUID=1L;

	public ConfigException(Throwable cause){
		super(cause);
	}
}
