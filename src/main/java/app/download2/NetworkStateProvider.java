package app.download2;

/**
 * 网络状态提供者接口
 */
public interface NetworkStateProvider {

}
