/*
 * Fetches an episode's detail through PlayerActivity's repo, using the episode's href.
 */
package prueba.teoricacr.ui.player

import prueba.teoricacr.data.model.EpisodeDetail
import prueba.teoricacr.data.model.EpisodeItem

suspend fun PlayerActivity.loadEpisodeDetail(ep: EpisodeItem): EpisodeDetail? =
    repo.getEpisodeDetail(ep.href)
