# Stand-in for batchelor's fastMNN (the package is served by no registry reached here).
# x: features as rows, cells as columns. Returns a SingleCellExperiment whose reducedDim
# "corrected" holds the batch-corrected principal components, cells in input order.
fastMNN <- function(x, batch, k = 20, d = 50) {
  pcs <- stats::prcomp(t(as.matrix(x)), rank. = d)$x
  batches <- unique(batch)
  merged <- batch == batches[1]
  for (b in batches[-1]) {
    current <- batch == b
    ref <- pcs[merged, , drop = FALSE]
    new <- pcs[current, , drop = FALSE]
    # mutual nearest neighbours: new cell i and merged cell j are each among the other's k nearest
    to_ref <- FNN::get.knnx(ref, new, k = min(k, nrow(ref)))$nn.index
    to_new <- FNN::get.knnx(new, ref, k = min(k, nrow(new)))$nn.index
    i <- rep(seq_len(nrow(new)), ncol(to_ref))
    j <- as.vector(to_ref)
    mutual <- rowSums(to_new[j, , drop = FALSE] == i) > 0
    i <- i[mutual]
    j <- j[mutual]
    # correction vector of each paired cell, averaged over its pairs
    vectors <- rowsum(ref[j, , drop = FALSE] - new[i, , drop = FALSE], i) / as.vector(table(i))
    paired <- new[as.integer(rownames(vectors)), , drop = FALSE]
    # smoothed over all cells of the batch with a Gaussian kernel on the distance to paired cells
    dist2 <- outer(rowSums(new^2), rowSums(paired^2), "+") - 2 * new %*% t(paired)
    weights <- exp(-(dist2 - apply(dist2, 1, min)) / stats::median(dist2))
    pcs[current, ] <- new + (weights / rowSums(weights)) %*% vectors
    merged <- merged | current
  }
  SingleCellExperiment::SingleCellExperiment(colData = S4Vectors::DataFrame(batch = batch),
                                             reducedDims = list(corrected = pcs))
}
