/*
 * IntroductionPresenter binds this; introduction has no default, so it is null when unbound.
 */
package cn.cq.besttone.app.hskp.net.response;

/** Reply of IntroductionRequest: a business's introduction. */
public class GetIntroductionResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public String introduction;
}
