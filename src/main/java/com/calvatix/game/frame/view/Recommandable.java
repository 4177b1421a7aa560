package com.calvatix.game.frame.view;

import unnamed.GameRecommendInfo;

/**
 * Implemented by views that show one GameRecommendInfo and return it on request.
 */
public interface Recommandable {

	public void setGameRecommendInfoBean(GameRecommendInfo bean);
	
	public GameRecommendInfo getGameRecommendInfoBean();
	
}
